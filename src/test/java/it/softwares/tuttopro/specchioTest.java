/*
 * Tests the mirror screen with Robolectric's camera shadows: DeviceCamera for the whole class, or
 * a nested subclass chosen per test. Each test registers camera infos by index before opening the
 * screen. It then checks which camera opened, the preview, the brightness, the light frame, the
 * exposure bar, freeze and share, and what happens when opening fails. The nested shadows override
 * takePicture or the static open to give a wide JPEG, a missing camera or a busy one.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class specchioTest {

    @Test
    public void mirrorLightExposureFreezeAndShare() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Back camera at index 0 and front at 1; the check below shows that index 1, the front
        // one, is opened.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        final specchio screen = Phone.open(specchio.class, "Mirror").get();
        Camera cam = Phone.camera(screen);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(cam).isPreviewing());
        // The window brightness is set to full, 1.0.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0f);

        View frame = screen.findViewById(R.id.lucesp);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Light switches the frame invisible and the next press switches it back.
        Phone.button(screen.getWindow().getDecorView(), "Light").performClick();
        assertEquals(View.INVISIBLE, frame.getVisibility());
        Phone.button(screen.getWindow().getDecorView(), "Light").performClick();
        assertEquals(View.VISIBLE, frame.getVisibility());

        SeekBar exposure = screen.findViewById(R.id.setComp);
        assertEquals(6, exposure.getMax());
        // With a maximum of 6, progress 4 reaches the camera as a compensation of 4.
        exposure.setProgress(4);
        assertEquals(4, cam.getParameters().getExposureCompensation());

        // plpa freezes a picture and shows it in FOTO. The share button appears only after the
        // picture is handled in the background, so the test waits for it.
        screen.findViewById(R.id.plpa).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.FOTO).getVisibility());
        Phone.waitFor(() -> screen.findViewById(R.id.bShare).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.bShare).performClick();
        // Share starts a chooser, and the inner send intent is read from EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        // A second press hides the picture and the preview runs again.
        screen.findViewById(R.id.plpa).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.FOTO).getVisibility());
        assertTrue(shadowOf(cam).isPreviewing());
    }

    /** The front camera's picture is a JPEG already 2048 wide. */
    @Implements(Camera.class)
    public static class WidePicture extends DeviceCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes a real 2048 × 32 JPEG, which needs the NATIVE graphics mode. Only the jpeg
            // callback is called; shutter and raw are left out.
            Bitmap.createBitmap(2048, 32, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = WidePicture.class)
    public void freezeAPictureAlready2048Wide() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        final specchio screen = Phone.open(specchio.class, "Mirror").get();
        screen.findViewById(R.id.plpa).performClick();
        // tLoad disappears once the picture has been handled.
        Phone.waitFor(() -> screen.findViewById(R.id.tLoad).getVisibility() == View.GONE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.FOTO)).getDrawable()).getBitmap();
        // The shown bitmap is 32 wide and 2048 high: the sides are swapped and neither is made
        // smaller.
        assertEquals(32, shown.getWidth());
        assertEquals(2048, shown.getHeight());
    }

    /** A phone's camera service: a camera the phone lacks fails to open. */
    @Implements(Camera.class)
    public static class PhoneCamera extends DeviceCamera {
        @Implementation
        protected static Camera open(int id) {
            // An id at or beyond the number of registered cameras fails the way a phone's camera
            // service does.
            if (id >= Camera.getNumberOfCameras())
                throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void aPhoneWithOneCameraShowsIt() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera cam = Phone.camera(Phone.open(specchio.class, "Mirror").get());
        assertNotNull(cam);
        assertTrue(shadowOf(cam).isPreviewing());
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class CameraInUse extends DeviceCamera {
        @Implementation
        protected static Camera open(int id) {
            // Every open fails, whatever the id.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void aCameraInUseLeavesTheMirrorOpen() {
        ActivityController<specchio> c = Phone.open(specchio.class, "Mirror");
        // Pausing and resuming makes the screen try to open again. Afterwards there is still no
        // camera, and the screen stays up with its light frame visible.
        c.pause().resume();
        assertNull(Phone.camera(c.get()));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.lucesp).getVisibility());
    }
}
