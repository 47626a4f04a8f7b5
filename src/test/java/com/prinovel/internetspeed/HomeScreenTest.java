/*
 * Robolectric tests that drive the HomeScreen activity and MyService through a shared application,
 * alarm shadow and notification manager. Ticking the screen's checkbox must save the preference
 * and schedule a repeating wake-up alarm whose intent starts MyService. Running that service with
 * a shadowed Wi-Fi link speed must post one ongoing speed notification, and unticking must clear
 * the preference, the notification and the alarm. The helpers build the screen, pull the alarm's
 * saved intent and run the service; the alarm intent exists only after a box has been ticked.
 */
package com.prinovel.internetspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * JUnit makes a new instance for each test, so these fields are fetched afresh from the
     * environment Robolectric resets between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Each call builds a new activity through create, start and resume, so its checkbox reflects
     * whatever preference is stored at that moment.
     */
    private CheckBox openHomeScreen() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        return home.findViewById(R.id.checkBox1);
    }

    /**
     * peekNextScheduledAlarm returns null when nothing is scheduled, so callers must tick the box
     * first or this throws.
     */
    private Intent alarmIntent() {
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
    }

    /**
     * The link speed is set on the shadowed WifiManager before the service starts, so the service
     * reads that value; startCommand passes flags 0 and start id 1.
     */
    private MyService runService(Intent intent, int linkSpeed) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setLinkSpeed(linkSpeed);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        return Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void homeScreenShowsTheSavedChoice() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeScreen.class.getName(), launcher.getComponent().getClassName());
        assertFalse(openHomeScreen().isChecked());

        new Constants(app).savePref(true);
        assertTrue(openHomeScreen().isChecked());
        // Showing a restored ticked state must not by itself schedule an alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void tickingSavesAndSchedulesTheService() {
        openHomeScreen().setChecked(true);

        assertTrue(new Constants(app).readPref());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm repeats every 3000 ms.
        assertEquals(3000, alarm.getIntervalMs());
        Intent intent = alarmIntent();
        assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
        // A non-null resolution shows the service is declared in the manifest.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
    }

    @Test
    public void serviceKeepsOneOngoingSpeedNotification() {
        openHomeScreen().setChecked(true);
        Intent intent = alarmIntent();

        // With link speed 54 the title is "Wi-Fi Speed: 54 Mbps", and the ticker adds the prefix
        // "Speed: ".
        assertTrue(shadowOf(runService(intent, 54)).isStoppedBySelf());
        Notification notification = shadowOf(notifications).getNotification(Constants.notificationId);
        assertEquals("Wi-Fi Speed: 54 Mbps", shadowOf(notification).getContentTitle());
        assertEquals("Speed: Wi-Fi Speed: 54 Mbps", notification.tickerText.toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(HomeScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second run at 72 must reuse Constants.notificationId, so the count stays 1 and the
        // title becomes "Wi-Fi Speed: 72 Mbps".
        runService(intent, 72);
        assertEquals(1, shadowOf(notifications).size());
        notification = shadowOf(notifications).getNotification(Constants.notificationId);
        assertEquals("Wi-Fi Speed: 72 Mbps", shadowOf(notification).getContentTitle());
    }

    @Test
    public void untickingSavesAndStopsNotificationAndAlarm() {
        CheckBox checkBox = openHomeScreen();
        checkBox.setChecked(true);
        runService(alarmIntent(), 54);

        checkBox.setChecked(false);
        assertFalse(new Constants(app).readPref());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Implements(WifiManager.class)
    public static class NoConnectionInfo extends ShadowWifiManager {
        @Implementation
        protected WifiInfo getConnectionInfo() {
            return null;
        }
    }

    @Test
    @Config(shadows = NoConnectionInfo.class)
    public void serviceWithoutWifiInformationPostsNothing() {
        // No alarm is scheduled here, so the service intent is built directly.
        Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).size());
    }
}
