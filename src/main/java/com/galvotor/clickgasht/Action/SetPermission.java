/*
 * Checks whether one runtime permission is granted and asks for it if not.
 */
package com.galvotor.clickgasht.Action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class SetPermission {

    /**
     * Returns true only if the permission is already granted. Otherwise it requests code 101 from
     * the Activity and returns false.
     */
    public static boolean CheckPermission(Context context,String permission) {
        boolean has_permission = false;
        // Check Permissions Now
        if(ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
            // ASK FOR PERMISSION
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 101);

        }else{
            // PERMISSION GRANTED
            has_permission = true;
        }
        return  has_permission;
    }
}
