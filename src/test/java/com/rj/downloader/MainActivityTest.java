/*
 * Checks MainActivity on its own: the settings and download folder it writes at launch, its
 * toolbar and drawer actions, the back button, and the list that opens each downloader screen.
 * Each test builds a new activity. Started intents are read from the activity's shadow, and
 * started screens are built from those intents where their content matters.
 */
package com.rj.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchCreatesFolderAndDrawerAndMenusWork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        SharedPreferences prefs = main.getSharedPreferences(main.getString(R.string.pref_appname), Context.MODE_PRIVATE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Downloader");
        // On first launch the app stores pref_dir as a Downloader folder on external storage and
        // creates it.
        assertEquals(folder.getPath(), prefs.getString("pref_dir", null));
        assertTrue(folder.isDirectory());
        // The default true passed here would be returned if nothing were stored; false shows the
        // launch wrote the preference off.
        assertFalse(prefs.getBoolean("pref_notification", true));
        // unitads holds exactly one child view after setup.
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.unitads)).getChildCount());

        // The toolbar menu is inflated with eleven items.
        assertEquals(11, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().size());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.gohelp));
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(guideapp.class.getName(), help.getComponent().getClassName());
        guideapp guide = Robolectric.buildActivity(guideapp.class, help).setup().get();
        // Tapping a site's entry in the help screen sets the title and the matching help text.
        guide.findViewById(R.id.vimeo).performClick();
        assertEquals("Vimeo", ((TextView) guide.findViewById(R.id.content_text)).getText().toString());
        assertTrue(((TextView) guide.findViewById(R.id.help_text)).getText().toString().contains("Go to Vimeo App"));

        main.onNavigationItemSelected(new RoboMenuItem(R.id.sharethisapp));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser as EXTRA_INTENT, not on the chooser intent
        // itself.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.rj.downloader"));

        main.onNavigationItemSelected(new RoboMenuItem(R.id.quit));
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish triggered by the button is processed only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesTheDrawerOrShowsTheThankYouDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // The drawer slides shut as it is drawn; computeScroll stands in for that draw here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // While the drawer is open, the first back press only closes it and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        main.onBackPressed();
        // With the drawer closed, back shows a dialog instead of finishing the activity.
        assertFalse(main.isFinishing());
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertEquals("RATE US", thanks.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void mainListShowsTenDownloadersAndOpensTheTappedOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // The list lays out its rows only after the queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        String[] labels = {"Dailymotion", "Facebook", "Instagram", "Keek", "Pinterest", "Tumblr", "Twitter", "Vimeo", "Vine", "Whatsapp"};
        Class<?>[] screens = {dailymotion.class, facebook2.class, instaapi.class, keek.class, pinterest.class, tumblr.class,
                tweetapi.class, vimeo.class, vine.class, whatsappapi.class};
        assertEquals(labels.length, adapter.getItemCount());
        for (int i = 0; i < labels.length; i++) {
            // Rows are created and bound by hand for each position, so every entry is checked,
            // including ones the laid-out list may not show. labels and screens follow the
            // adapter's positions in order.
            subLayoutClass.ViewHolder row = (subLayoutClass.ViewHolder) adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            assertEquals(labels[i] + " Downloader", row.title.getText().toString());
            // Clicking a row starts its downloader screen from MainActivity.
            row.itemView.performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
