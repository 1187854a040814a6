// Stand-in for the TedPermission library (not served here): asks the system for the permissions in
// the "permissions" extra that are not yet granted, and tells the listener on top of
// permissionListenerStack granted or denied. No rationale or settings dialogs.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;

import app.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class TedPermissionActivity extends Activity {
    public static Deque<PermissionListener> permissionListenerStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> needPermissions = deniedPermissions();
        if (needPermissions.isEmpty()) {
            permissionResult(needPermissions);
        } else {
            b(needPermissions);
        }
    }

    /** Asks the system; the answer comes to onRequestPermissionsResult. */
    public void b(List<String> permissions) {
        requestPermissions(permissions.toArray(new String[0]), 10);
    }

    /** The outcome is read back from the system, so an interrupted request counts as denied. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionResult(deniedPermissions());
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra("permissions")) {
            if (PermissionChecker.isPermissionDenied(this, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Finishes, then pops the waiting listener and tells it the outcome. */
    private void permissionResult(List<String> deniedPermissions) {
        finish();
        PermissionListener listener = permissionListenerStack.pop();
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(deniedPermissions);
        }
    }
}
