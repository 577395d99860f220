/*
 * A floating camera window that opens the default camera when its preview surface is created and
 * releases it when the surface is destroyed. The camera is therefore held only while the preview
 * can be drawn. Its size is read from stored float preferences and saved back to them, as in the
 * other windows.
 */
package com.rennovan.multitasker.window.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.rennovan.baseframe.PhRuntimeConfig;
import com.rennovan.baseframe.manager.PhToastManager;
import com.rennovan.multitasker.PhMultitaskerDefine.PhPreference;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.PhBaseWindow;

import java.io.IOException;

/**
 * Floating camera preview. The camera is open only while the preview surface exists.
 */
public class PhCameraWindow extends PhBaseWindow implements SurfaceHolder.Callback {

    private Camera mCamera;

    public PhCameraWindow(Context context, int id) {
        super(context, id);
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) frame.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_camera, frame, true);
        super.createAndAttachView(id, frame);
    }

    @Override
    protected void setLayout() {
        super.setLayout();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_sv_preview);
        // Registering here lets surfaceCreated and surfaceDestroyed drive the camera's whole
        // lifetime.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public int getWidth() {
        float defWidth = mContext.getResources().getDimension(R.dimen.window_default_width);
        // The cast truncates the stored float. mWindowSize keeps the value that setWindowSize
        // saves.
        mWindowSize.x = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, PhPreference.WINDOW_CAMERA_WIDTH, defWidth);
        return mWindowSize.x;
    }

    @Override
    public int getHeight() {
        float defHeight = mContext.getResources().getDimension(R.dimen.window_default_height);
        mWindowSize.y = (int) PhRuntimeConfig.INSTANCE.getFloatPreference(mContext, PhPreference.WINDOW_CAMERA_HEIGHT, defHeight);
        return mWindowSize.y;
    }

    @Override
    protected void setWindowSize() {
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_CAMERA_WIDTH, mWindowSize.x);
        PhRuntimeConfig.INSTANCE.setFloatPreference(mContext, PhPreference.WINDOW_CAMERA_HEIGHT, mWindowSize.y);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() throws a RuntimeException when the camera cannot be opened. On a
            // device with no back-facing camera it returns null, and the next line then fails with
            // a NullPointerException, which is also caught here.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            PhToastManager.INSTANCE.onMessage(mContext, "[open] " + e.getMessage());
            // Releases a camera opened before the failure. When open itself failed, mCamera is
            // null and this returns at once.
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null)
            return;

        // The preview stops before release, and mCamera is then set to null so a second call does
        // nothing.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
