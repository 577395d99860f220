package com.gun0912.tedpermission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for TedPermission 2.x (not served here): check() asks Android for the state of
 * each permission (SYSTEM_ALERT_WINDOW through Settings.canDrawOverlays) and reports them granted,
 * or shows the denied message and reports the denied ones. It never opens a request screen.
 */
public class TedPermission {

    private final Context mContext;
    private PermissionListener mListener;
    private String[] mPermissions = new String[0];
    private int mDeniedMessageId;

    private TedPermission(Context context) {
        mContext = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Kept for the caller; the rationale belongs to a request screen, which this replacement has not.
     */
    public TedPermission setRationaleMessage(int stringRes) {
        return this;
    }

    public TedPermission setDeniedMessage(int stringRes) {
        mDeniedMessageId = stringRes;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void check() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }

        if (denied.isEmpty()) {
            mListener.onPermissionGranted();
        } else {
            if (mDeniedMessageId != 0) {
                Toast.makeText(mContext, mDeniedMessageId, Toast.LENGTH_LONG).show();
            }
            mListener.onPermissionDenied(denied);
        }
    }

    private boolean isGranted(String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(mContext);
        }
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
