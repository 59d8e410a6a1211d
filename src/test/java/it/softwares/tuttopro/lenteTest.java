/*
 * Robolectric tests of the magnifier. They drive the zoom bar and buttons, the torch, focus,
 * freeze and share against the camera shadow. They also check that pausing lets the camera go and
 * that a still which cannot be decoded is not offered for sharing. Before each test, the package
 * manager reports a flash and autofocus, and camera 0 reports zoom with a maximum of 10.
 */
package it.softwares.tuttopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class lenteTest {

    @Before
    public void phone() {
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        // The arguments are pairs of camera parameter keys and values: zoom supported, a maximum
        // of 10, starting at 0.
        Phone.cameraSettings(0, "zoom-supported", "true", "max-zoom", "10", "zoom", "0");
    }

    @Test
    public void zoomTorchFocusFreezeAndShare() {
        final lente screen = Phone.open(lente.class, "Magnifier").get();
        Camera cam = Phone.camera(screen);
        assertTrue(shadowOf(cam).isPreviewing());
        SeekBar bar = screen.findViewById(R.id.setComp);
        // The bar's range follows the camera's max-zoom.
        assertEquals(10, bar.getMax());
        screen.findViewById(R.id.bFlash).performClick();
        assertEquals("torch", cam.getParameters().getFlashMode());
        Phone.button(screen.getWindow().getDecorView(), "+").performClick();
        Phone.button(screen.getWindow().getDecorView(), "+").performClick();
        Phone.button(screen.getWindow().getDecorView(), "-").performClick();
        // Two steps up and one down from 0 leave the zoom at 1.
        assertEquals(1, cam.getParameters().getZoom());
        bar.setProgress(7);
        assertEquals(7, cam.getParameters().getZoom());
        // Moving the bar sets the zoom without turning the torch off.
        assertEquals("torch", cam.getParameters().getFlashMode());

        View focus = screen.findViewById(R.id.bfocus);
        focus.performClick();
        assertFalse(focus.isEnabled());
        shadowOf(cam).invokeAutoFocusCallback(true, cam);
        // The focus button stays disabled until autofocus reports back.
        assertTrue(focus.isEnabled());

        screen.findViewById(R.id.plpa).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.FOTO).getVisibility());
        // The share button appears only once the still is ready, so the test waits for it.
        Phone.waitFor(() -> screen.findViewById(R.id.bShare).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bShare).getVisibility());
        screen.findViewById(R.id.bShare).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream is a file with content.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        bar.setProgress(3);
        assertEquals(3, cam.getParameters().getZoom());
        // Zooming the live view leaves the still's picture size at 320 wide.
        assertEquals(320, cam.getParameters().getPictureSize().width); // the still's size stays

        screen.findViewById(R.id.plpa).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.FOTO).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bShare).getVisibility());
        // A second press leaves the still and starts the preview again.
        assertTrue(shadowOf(cam).isPreviewing());
    }

    @Test
    public void pauseLetsGoOfTheCameraAndZoomKeepsTheTorchOff() {
        ActivityController<lente> c = Phone.open(lente.class, "Magnifier");
        Camera first = Phone.camera(c.get());
        c.get().findViewById(R.id.bFlash).performClick();
        c.pause();
        assertTrue(shadowOf(first).isReleased());
        // Pause releases the camera, and the screen no longer holds it.
        assertNull(Phone.camera(c.get()));
        c.resume();
        Camera cam = Phone.camera(c.get());
        assertNotSame(first, cam);
        // Resume opens a new camera and turns the torch back on.
        assertEquals("torch", cam.getParameters().getFlashMode());
        c.get().findViewById(R.id.bFlash).performClick();
        ((SeekBar) c.get().findViewById(R.id.setComp)).setProgress(4);
        assertEquals(4, cam.getParameters().getZoom());
        // With the torch turned off, a zoom change keeps it off.
        assertEquals("off", cam.getParameters().getFlashMode());
    }

    /** The phone runs out of memory decoding the still. */
    @Implements(BitmapFactory.class)
    public static class LowMemory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
            // Every decode of a still fails as if the phone ran out of memory.
            throw new OutOfMemoryError();
        }
    }

    @Test
    @Config(shadows = LowMemory.class)
    public void aStillThatRunsOutOfMemoryIsNotOfferedForSharing() {
        final lente screen = Phone.open(lente.class, "Magnifier").get();
        screen.findViewById(R.id.plpa).performClick();
        Phone.waitFor(() -> screen.findViewById(R.id.tLoad).getVisibility() == View.GONE);
        // Once loading ends, the share button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.bShare).getVisibility());
    }
}
