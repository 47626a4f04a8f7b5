/*
 * Started service that reads the current Wi-Fi link speed, posts it as an ongoing notification and
 * then stops. Each alarm run scheduled by HomeScreen starts it again. Every post uses
 * Constants.notificationId, so the notification is updated in place rather than stacked, and
 * tapping it opens HomeScreen. The service offers no binding. A helper method scans all network
 * types, posts either the Wi-Fi link speed or a cell's GSM signal strength, and reports whether
 * either network is connected.
 */
package com.prinovel.internetspeed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.TelephonyManager;

public class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // For example, a link speed of 72 gives the title "Wi-Fi Speed: 72 Mbps".
        if (wifiInfo != null) {
            Integer linkSpeed = wifiInfo.getLinkSpeed(); //measured using WifiInfo.LINK_SPEED_UNITS
            showNotification("Wi-Fi Speed: " + linkSpeed + " Mbps");
        }
        // The work is done, so the service stops rather than stay started (sticky) after the alarm
        // is cancelled.
        stopSelf(startId);
        // stopSelf(startId) stops the service only if no newer start has arrived, so overlapping
        // alarm runs do not end each other's work.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(String speedText) {
        Intent homeScreenIntent = new Intent(this, HomeScreen.class);
        // FLAG_UPDATE_CURRENT reuses the single PendingIntent for HomeScreen and refreshes it on
        // each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, homeScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing keeps the user from swiping the notification away, so it stays until
        // HomeScreen cancels the shared id.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notify)
                .setContentTitle(speedText)
                .setTicker("Speed: " + speedText)
                .setOngoing(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Using the same id on every run replaces the earlier notification instead of adding a new
        // one.
        notificationManager.notify(Constants.notificationId, mBuilder.build());
    }

    /**
     * Loops over every NetworkInfo. A connected Wi-Fi entry posts its link speed, and a connected
     * mobile entry posts a signal reading. Both use the same id, so when both are connected, the
     * one handled later in the array remains shown.
     */
    private boolean checkNetwork() {
        boolean wifiDataAvailable = false;
        boolean mobileDataAvailable = false;
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected()) {
                    WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        showNotification("Wi-Fi Speed: " + String.format("%d Mbps", wifiInfo.getLinkSpeed()));
                    }
                    wifiDataAvailable = true;
                }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected()) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // Takes the first cell in the list and reads it as GSM to get its signal
                    // strength in dBm. For example, -85 gives "Mobile Data Speed: -85".
                    CellInfoGsm cellinfogsm = (CellInfoGsm) telephonyManager.getAllCellInfo().get(0);
                    CellSignalStrengthGsm cellSignalStrengthGsm = cellinfogsm.getCellSignalStrength();
                    int dbm = cellSignalStrengthGsm.getDbm();
                    showNotification("Mobile Data Speed: " + dbm);
                    mobileDataAvailable = true;
                }
        }
        // Returns true if at least one Wi-Fi or mobile entry was connected, and false if none was.
        return wifiDataAvailable || mobileDataAvailable;
    }
}
