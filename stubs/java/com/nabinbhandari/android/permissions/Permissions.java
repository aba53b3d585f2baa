/*
 * Stand-in for the permissions library (com.nabinbhandari.android:permissions), which no registry
 * here serves. It checks the permissions with the system and reports to the handler; it shows no
 * rationale and no dialog of its own.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    /**
     * Settings of the real library's dialogs; this stand-in reads none.
     */
    public static class Options {
    }

    /**
     * All granted: handler.onGranted(); else the handler hears which ones were denied.
     */
    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        // Missing permissions are never requested here; the library asks the user for them before
        // calling the handler.
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
