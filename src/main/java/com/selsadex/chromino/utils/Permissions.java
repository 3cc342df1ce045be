/*
 * Wraps runtime permission checks from the support library. getPermission gathers the permissions
 * that are not yet granted and asks for them in one request tagged with permissionCode; the user's
 * answer comes back to the activity asynchronously.
 */
package com.selsadex.chromino.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    // Requests the permissions not yet granted; returns true if a request was made.
    public static boolean getPermission(Activity context, String[] permissions, int permissionCode){

        boolean result = true;

        ArrayList<String> requestPermission = new ArrayList<>();

        // Each permission is checked on its own, so one already granted is not requested again.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission.add(permission);
            }
        }

        // An empty list means every permission is granted, so no dialog is shown and false is
        // returned.
        if (requestPermission != null && !requestPermission.isEmpty()) {
            String [] aux = requestPermission.toArray(new String[requestPermission.size()]);
            ActivityCompat.requestPermissions(context, aux, permissionCode);
            result = true;
        }else {
            result = false;
        }

        return result;
    }

    // Returns true when the permission has not been granted.
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
