/*
 * Stores the signed-in user's details in one private SharedPreferences file and reads them back by
 * key. Writes go through SetInfo or SetValue, reads through GetInfo, and ExitApp wipes the file
 * and restarts the app.
 */
package com.galvotor.clickgasht.Action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class InfoAction {

    Context context;
    SharedPreferences sharedPreferences;

    String name_ShP = "ClickGasht";

    public InfoAction(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(name_ShP,Context.MODE_PRIVATE);
    }

    /**
     * inventory is stored as an int, so GetInfo cannot read that key. The constant true does not
     * reflect the asynchronous apply.
     */
    public boolean SetInfo (String token, String name, String mobile,int inventory,String type_customer){

        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("token",token);
        editor.putString("name",name);
        editor.putString("type_customer",type_customer);
        editor.putString("mobile",mobile );
        editor.putInt("inventory",inventory);
        editor.apply();

        return true;
    }


    public String GetInfo (String name){
        sharedPreferences = context.getSharedPreferences(name_ShP, Context.MODE_PRIVATE);
         // A missing key returns the literal text "null" rather than a Java null.
         return sharedPreferences.getString(name,"null");

    }


    /**
     * Entries are paired by index, so value must be at least as long as name.
     */
    public void SetValue(String[] name,String[] value){
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (int i=0; i<name.length; i++){
            editor.putString(name [i],value[i]);
            editor.apply();
        }
    }


    public void ExitApp (){

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the cleared file is saved before System.exit ends the
        // process.
        editor.clear().commit();

        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This alarm relaunches the app's launcher activity one millisecond later, after the
        // process has exited.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1, mPendingIntent);
        System.exit(2);
    }


}
