/*
 * Checks that changes made on the settings screen take effect on the next launch and download. The
 * test turns the launch notification on, download notifications off and points pref_dir at a
 * folder under the app's files. A fresh MainActivity must then post the notification, and a keek
 * download must go to the new folder with its notification hidden.
 */
package com.rj.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsReachLaunchNotificationAndDownloads() throws Exception {
        // Cleared so that keekDownload's last id is the one queued here.
        MainActivity.downloadid.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With default settings, launch posts no notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        main.onNavigationItemSelected(new RoboMenuItem(R.id.settings));
        SettingsActivity settings = Pages.follow(main, SettingsActivity.class);
        // The preferences are changed through the fragment so that they are saved as the app reads
        // them.
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((CheckBoxPreference) screen.findPreference("pref_notification")).setChecked(true);
        ((CheckBoxPreference) screen.findPreference("pref_notificationdownloader")).setChecked(false);
        File folder = new File(main.getFilesDir(), "elsewhere");
        ((EditTextPreference) screen.findPreference("pref_dir")).setText(folder.getPath());

        // A second launch reads the saved settings. The posted notification carries the title
        // Downloader and opens MainActivity when tapped.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Downloader", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        DownloadManager.Request request = Pages.keekDownload(again);
        assertEquals(Uri.fromFile(new File(folder, "abc12.mp4")), shadowOf(request).getDestination());
        // Turning pref_notificationdownloader off hides the download's notification.
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(request).getNotificationVisibility());
    }
}
