/*
 * Checks the downloaded-files screen (recyclerview), which lists the files in the pref_dir folder
 * and opens each one by its kind. put writes the same picture under different names and
 * modification times, so both the list order and the screen chosen for each name can be checked. A
 * gif goes to gifanimate, a jpg to imageview, and an mp4 to an external viewer through a content
 * URI.
 */
package com.rj.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    MainActivity main;
    /**
     * The folder MainActivity stored as pref_dir at launch, which the screen lists.
     */
    File folder;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        folder = new File(main.getSharedPreferences(main.getString(R.string.pref_appname), Context.MODE_PRIVATE).getString("pref_dir", null));
    }

    /** A 1x1 GIF, which the image decoders read whatever the file is named. */
    static final byte[] PICTURE = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    /**
     * The modification time is set explicitly because the list is ordered by it, not by name or
     * write order.
     */
    File put(String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), PICTURE);
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsNewestFirstAndOpensEachKind() throws Exception {
        // cat.gif has the newest time, clip.mp4 the oldest.
        File gif = put("cat.gif", 3000000000L);
        File photo = put("photo.jpg", 2000000000L);
        File clip = put("clip.mp4", 1000000000L);

        main.onNavigationItemSelected(new RoboMenuItem(R.id.myvideo));
        recyclerview videos = Pages.follow(main, recyclerview.class);
        ListView list = (ListView) videos.findViewById(R.id.list);
        // Newest first: cat.gif, then photo.jpg, then clip.mp4.
        assertEquals(3, list.getCount());
        assertEquals("cat.gif", list.getItemAtPosition(0));
        assertEquals("clip.mp4", list.getItemAtPosition(2));

        // A gif opens gifanimate with its path in the gif extra. That screen titles itself with
        // the file name minus its extension and shows the image.
        list.performItemClick(null, 0, 0);
        Intent gifIntent = shadowOf(videos).getNextStartedActivity();
        assertEquals(gif.getPath(), gifIntent.getStringExtra("gif"));
        gifanimate gifScreen = Robolectric.buildActivity(gifanimate.class, gifIntent).setup().get();
        assertEquals("cat", gifScreen.getSupportActionBar().getTitle());
        assertNotNull(((ImageView) gifScreen.findViewById(R.id.gif)).getDrawable());

        list.performItemClick(null, 1, 1);
        // A jpg opens imageview with the file URI in the src extra. The image loads
        // asynchronously, hence the await.
        final imageview imageScreen = Pages.follow(videos, imageview.class);
        assertEquals(Uri.fromFile(photo).toString(), imageScreen.getIntent().getStringExtra("src"));
        Pages.await(() -> imageScreen.imageView.getDrawable() != null);

        // An mp4 is handed to any video viewer as a content URI from the app's provider, with read
        // permission granted, rather than as a file path.
        list.performItemClick(null, 2, 2);
        Intent view = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("content://com.rj.downloader.provider/external/Downloader/clip.mp4", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void emptyFolderSaysSo() {
        // With no files in the folder, the empty view is shown with its message.
        main.onNavigationItemSelected(new RoboMenuItem(R.id.myvideo));
        recyclerview videos = Pages.follow(main, recyclerview.class);
        TextView empty = (TextView) videos.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No downloaded files yet", empty.getText().toString());
    }
}
