package it.softwares.tuttopro;

import android.hardware.Camera;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera as a phone has it: getParameters hands out a fresh copy of the camera's settings
 * and setParameters takes the values in (Robolectric's camera hands out its one settings object).
 * The settings stay with the camera id, as Robolectric keeps them.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    private Camera.Parameters settings() {
        // Reads Robolectric's private map and field by name, so these names must match the
        // Robolectric in use. With no entry for the id yet, the superclass's settings are used.
        Map<Integer, Camera.Parameters> all = ReflectionHelpers.getStaticField(ShadowCamera.class, "cameraParameters");
        Integer id = ReflectionHelpers.getField(this, "id");
        return all.containsKey(id) ? all.get(id) : super.getParameters();
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ReflectionHelpers.ClassParameter.from(Camera.class, ReflectionHelpers.getField(this, "realCamera")));
        // Copied through flatten/unflatten, so edits to the copy reach the camera only through
        // setParameters.
        copy.unflatten(settings().flatten());
        return copy;
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters params) {
        settings().unflatten(params.flatten());
    }
}
