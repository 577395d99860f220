package com.rennovan.multitasker.torch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;
import android.widget.RemoteViews;

import com.rennovan.baseframe.PhLog;
import com.rennovan.baseframe.manager.PhToastManager;
import com.rennovan.multitasker.R;

import java.io.IOException;

/* 카메라 플래시를 손전등으로 켜고 끈다. */
public class PhTorch {

    private final String TAG = "PhTorch";
    private Context mContext;
    private boolean mFlashOn;
    private Camera.Parameters mCameraParameter;
    private Camera mCamera;

    public PhTorch(Context context) {
        mContext = context;
    }

    /**
     * mCamera is nulled even if release throws, so a repeated call just returns.
     */
    public void onFinalize() {
        if (mCamera == null)
            return;

        try {
            mCamera.stopPreview();
            mCamera.release();

        } catch (RuntimeException e) {
            PhLog.e(TAG, e.getMessage().toString());
        } finally {
            mCamera = null;
        }
    }

    public void setLayout(Context context, RemoteViews rv) {
        // 플래시가 없는 기기에서는 손전등 버튼을 숨긴다
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            rv.setViewVisibility(R.id.task_menu_btn_torch, View.GONE);
        }
    }

    /**
     * Toggles between OFF and TORCH. Any other flash mode leaves the light and mFlashOn unchanged,
     * and the camera opened for it is released.
     */
    public void onSwitchLight() {
        // When the light is on, the camera opened by the previous call is reused.
        setCameraInstance();

        try {
            mCameraParameter = mCamera.getParameters();
            String flashMode = mCameraParameter.getFlashMode();

            if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                mCameraParameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mCameraParameter);
                mCamera.startPreview();

                try {
                    // 미리보기용 더미 텍스처를 지정한다
                    mCamera.setPreviewTexture(new SurfaceTexture(0));
                } catch (IOException ioe) {
                    // Ignore
                }

                // This is set even if the preview texture failed with an IOException.
                mFlashOn = true;

            } else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                mCameraParameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mCameraParameter);
                mCamera.stopPreview();

                // Releasing after switching off lets the next call open the camera again, because
                // mFlashOn becomes false.
                mCamera.release();
                mFlashOn = false;
            } else {
                mCamera.release();
            }

        } catch (RuntimeException e) {
            // On failure the error message is shown, and mFlashOn keeps its previous value. A
            // camera opened for a light that did not come on is released.
            PhToastManager.INSTANCE.onMessage(mContext, "[switch] " + e.getMessage().toString());
            if (!mFlashOn && mCamera != null) {
                mCamera.release();
            }
        }

    }

    /**
     * Reflects the last successful toggle, not a query of the hardware.
     */
    public boolean isFlashOn() {
        return mFlashOn;
    }

    /**
     * If open() fails, mCamera keeps its previous value and the error is shown with an "[open]"
     * prefix.
     */
    private void setCameraInstance() {
        if (mFlashOn) // 켜져 있으면 카메라가 이미 열려 있다
            return;

        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            PhToastManager.INSTANCE.onMessage(mContext, "[open] " + e.getMessage().toString());
        }
    }

}
