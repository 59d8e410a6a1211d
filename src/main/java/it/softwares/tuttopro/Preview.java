package it.softwares.tuttopro;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Drives a camera preview on the SurfaceView it is given: whenever both a camera and the
 * view's surface exist, the camera shows its preview on that surface, also when the surface is
 * created after the camera is handed in.
 */
public class Preview extends View implements SurfaceHolder.Callback {
    private final SurfaceHolder holder;
    private Camera camera;
    /**
     * Whether the holder's surface exists now; set and cleared by the callbacks below.
     */
    private boolean surface;

    public Preview(Context context, SurfaceView view) {
        super(context);
        holder = view.getHolder();
        holder.addCallback(this);
        // Older Android versions need this type for a camera preview; newer ones set it
        // themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /** Keeps the camera (null forgets it) and attaches it if the surface is there. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        attach();
    }

    /** Hands the preview to another (or a reopened) camera. */
    public void switchCamera(Camera camera) {
        setCamera(camera);
    }

    private void attach() {
        // Both setCamera and surfaceCreated call this, so the preview starts whichever of the two
        // comes last.
        if (camera == null || !surface)
            return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // A failure is only logged; the preview stays off until the next attach.
            funzioni.SendBug(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        surface = true;
        attach();
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        // The camera is kept, and is attached again when a new surface is created.
        surface = false;
    }
}
