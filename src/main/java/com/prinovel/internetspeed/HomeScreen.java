/*
 * Screen where the user turns the repeating Wi-Fi speed notification on or off. On creation it
 * loads a banner ad, builds a PendingIntent that starts MyService, and sets the checkbox from the
 * saved preference. Ticking the box saves true and schedules a repeating alarm with that
 * PendingIntent. Unticking saves false, removes the notification posted under the shared id and
 * cancels the alarm. Each resume requests an interstitial ad and shows it once it has loaded.
 */
package com.prinovel.internetspeed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class HomeScreen extends Activity {

    InterstitialAd mInterstitial;
    CheckBox checkBox;
    AlarmManager alarm;
    PendingIntent pintent;
    Constants constants;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        constants = new Constants(HomeScreen.this);
        AdView mAdView = findViewById(R.id.addressbanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(HomeScreen.this, MyService.class);
        // Request code 0 and flags 0 return a matching PendingIntent on every launch, so
        // alarm.cancel in a later session still finds the alarm set in an earlier one.
        pintent = PendingIntent.getService(HomeScreen.this, 0, serviceIntent, 0);

        checkBox = findViewById(R.id.checkBox1);
        System.out.println("is check --- " + constants.readPref());
        // The saved state is applied before the listener is attached, so restoring it neither
        // saves again nor restarts the alarm.
        checkBox.setChecked(constants.readPref());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    constants.savePref(true);
                    startAlarmService();
                } else {
                    constants.savePref(false);
                    // The ongoing notification is removed and the alarm is cancelled. Without the
                    // cancel, the next alarm run would start the service and post the notification
                    // again.
                    cancelNotification(Constants.notificationId);
                    alarm.cancel(pintent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new interstitial is built on every resume, so each return to this screen requests
        // another ad.
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads in the background and can be shown only once it has loaded.
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitial.show();
            }
        });
        mInterstitial.loadAd(adRequest);
    }


    // Starts the service now and then again every 3 seconds to refresh the speed notification
    private void startAlarmService() {
        // The alarm starts at the current time, so the first service run happens at once, and
        // RTC_WAKEUP wakes the device for each run.
        Calendar cal = Calendar.getInstance();
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 3000, pintent);
    }

    /**
     * Posts the given speed under id 1000, not the shared id. For example, 54 gives the title
     * "Speed: 54 Mbps".
     */
    private void showNotification(Integer linkSpeed) {
        Intent emptyIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Speed: " + linkSpeed + " Mbps")
                .setContentText("Hello World!")
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1000, mBuilder.build());
    }

    /**
     * Removes this app's notification with the given id. Nothing happens if none is showing.
     */
    public void cancelNotification(int notifyId) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }
}
