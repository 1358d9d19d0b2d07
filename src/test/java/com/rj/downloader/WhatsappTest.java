/*
 * Robolectric tests for the status screen opened from the main activity's menu. With storage
 * access, it should list files from the external WhatsApp/Media/.Statuses folder with the most
 * recently modified first, and saving one should copy it into the folder stored under pref_dir and
 * toast the path. When permission is refused, it should toast a reason and leave the list without
 * an adapter.
 */
package com.rj.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WhatsappTest {

    MainActivity main;

    @Before
    public void launch() {
        // Set before the activity is built, so the mounted state already holds while setup()
        // drives its start-up callbacks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    whatsappapi open() {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.gowhatsapp));
        return Pages.follow(main, whatsappapi.class);
    }

    @Test
    public void statusesListNewestFirstAndSaveIntoDownloadFolder() throws Exception {
        // Granted before open() so the screen starts with storage access; the refusal test leaves
        // this out to reach the permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        File older = new File(statuses, "older.jpg");
        Files.write(older.toPath(), new byte[]{1});
        // Times differ by 1,000,000,000 ms, so newer.mp4 at 2,000,000,000 must sort ahead of
        // older.jpg at 1,000,000,000.
        older.setLastModified(1000000000L);
        File newer = new File(statuses, "newer.mp4");
        Files.write(newer.toPath(), new byte[]{2, 3});
        newer.setLastModified(2000000000L);

        whatsappapi screen = open();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        whatsappAdapter.ViewHolder first = (whatsappAdapter.ViewHolder) adapter.createViewHolder(list, 0);
        // Binding positions 0 and 1 by hand lets the test read each row's name and check the
        // order.
        adapter.bindViewHolder(first, 0);
        assertEquals("newer.mp4", first.name.getText().toString());
        whatsappAdapter.ViewHolder second = (whatsappAdapter.ViewHolder) adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(second, 1);
        assertEquals("older.jpg", second.name.getText().toString());

        first.save.performClick();
        // Reads back the folder from the preferences file named by pref_appname, so the test
        // follows whichever folder the app stored.
        String folder = main.getSharedPreferences(main.getString(R.string.pref_appname), Context.MODE_PRIVATE).getString("pref_dir", null);
        File copy = new File(folder, "newer.mp4");
        assertArrayEquals(new byte[]{2, 3}, Files.readAllBytes(copy.toPath()));
        assertEquals("Saved to " + copy.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionListsNothingAndSaysWhy() {
        whatsappapi screen = open();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // With no grant, opening the screen leaves a pending request under the screen's own
        // storage code.
        assertEquals(screen.CODE_REQUEST_PERMISSION_STORAGE, request.requestCode);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied! Please allow it to continue.", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter());
    }
}
