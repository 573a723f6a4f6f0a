/*
 * Asks the user, in one request, for whichever of five fixed runtime permissions the activity does
 * not yet hold. The helper keeps the activity it was created with. The answer comes back to that
 * activity's onRequestPermissionsResult with request code 1.
 */
package cc.ralnedor.mall.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限设置: asks for the runtime permissions the app uses that are not granted yet.
 */
public class PermissionHelper {
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // Permissions already granted are left out, so once all five are held a call asks for
            // nothing.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty array is never passed to requestPermissions.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
        }
    }
}
