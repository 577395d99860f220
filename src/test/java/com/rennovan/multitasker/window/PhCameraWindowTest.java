/*
 * Opens the camera window and checks that its camera previews on the SurfaceView's holder while
 * the surface exists, and is released once the surface is destroyed. The surface callbacks are
 * fired by hand. The camera is read through reflection from the service's private window map,
 * which is keyed by the window's button id.
 */
package com.rennovan.multitasker.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rennovan.multitasker.PhMultitaskerDefine.NotiIntent;
import com.rennovan.multitasker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhCameraWindowTest {

    @Test
    public void thePreviewRunsWhileItsSurfaceExists() throws Exception {
        OverlayRun run = new OverlayRun();
        run.press(NotiIntent.CAMERA);
        SurfaceView surfaceView = (SurfaceView) run.view(R.id.task_menu_btn_camera, R.id.camera_sv_preview);
        SurfaceHolder holder = surfaceView.getHolder();

        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // These field names must match the service and the camera window; if either is renamed,
        // getField fails.
        Map<Integer, ?> windows = ReflectionHelpers.getField(run.service, "mPhWindowMap");
        Camera camera = ReflectionHelpers.getField(windows.get(R.id.task_menu_btn_camera), "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());

        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());
    }
}
