/*
 * Stores whether the speed notification is enabled, as the "isselected" boolean in the private
 * "internetspeed" preferences, and holds the notification id that the screen and the service
 * share.
 */
package com.prinovel.internetspeed;

import android.content.Context;
import android.content.SharedPreferences;

public class Constants {

    public static int notificationId = 110011;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Context context;

    public Constants(Context ctx) {
        context = ctx;
        prefs = context.getSharedPreferences("internetspeed", context.MODE_PRIVATE);
        editor = context.getSharedPreferences("internetspeed", context.MODE_PRIVATE).edit();
    }

    public void savePref(boolean isSelected) {
        editor.putBoolean("isselected", isSelected);
        // commit writes synchronously, so a readPref right after returns the new value.
        editor.commit();
    }

    public boolean readPref() {
        return prefs.getBoolean("isselected", false);
    }
}
