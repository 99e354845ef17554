/*
 * Asks for write access to external storage with request code 1, which PhotoGalleryFragment's
 * result handler checks.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    public static void requestStoragePermission(Context context) {
        String[] permissions;
        // Both branches build the same one-permission array. context must be an Activity, or the
        // cast throws.
        if (ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            // No explanation needed, we can request the permission.
            permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        ActivityCompat.requestPermissions(((Activity) context), permissions, 1);
    }
}
