/*
 * Keeps one Matrix as the image matrix and changes it in place. fit() resets it to a centred fit
 * at zoom 1 whenever the size or the drawable changes. Pinches post-scale it around the gesture's
 * focus, and one-finger moves post-translate it. zoom holds the product of the scale factors
 * applied since the last fit, which is what the pinch clamp reads.
 */
package it.softwares.tuttopro;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers (up to
 * setMaxZoom times) and dragged with one.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaler;
    private float maxZoom = 3f;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the factor so that zoom * f stays between 1 and maxZoom. At zoom 2.5 with
                // maxZoom 3, a factor of 1.5 becomes min(1.5, 1.2) = 1.2, giving zoom 3. At zoom
                // 1.2, a factor of 0.5 becomes max(0.833, 0.5) = 0.833, giving zoom 1.
                float f = Math.max(1f / zoom, Math.min(d.getScaleFactor(), maxZoom / zoom));
                zoom *= f;
                // Scaling about the focus keeps the point between the fingers still on screen.
                matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** The largest zoom, as a multiple of the fitted picture. */
    public void setMaxZoom(float x) {
        // Only later pinches read the new limit; a zoom already beyond it is not reduced.
        maxZoom = x;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /** Scales the picture to fit the view, centred, at zoom 1. */
    private void fit() {
        Drawable d = getDrawable();
        if (matrix == null)
            return; // called by ImageView's constructor, before this class is set up
        zoom = 1f;
        matrix.reset();
        // Before layout the width is 0, so the matrix stays the identity until onSizeChanged calls
        // fit again.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            // In a 1000x500 view a 2000x2000 picture gets s = min(0.5, 0.25) = 0.25. It becomes
            // 500x500 and is shifted by (250, 0) to centre it.
            float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
            matrix.postScale(s, s);
            matrix.postTranslate((getWidth() - s * d.getIntrinsicWidth()) / 2, (getHeight() - s * d.getIntrinsicHeight()) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        // On a press, or while two fingers are down, only the position is recorded. The next
        // one-finger move is then measured from there and does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaler.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Taking every touch keeps the later events of a gesture coming to this view.
        return true;
    }
}
