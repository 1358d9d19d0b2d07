/*
 * Checks the download queue screen against requests held by the shadow DownloadManager.
 * Pages.keekDownload queues one real request without a server, and its status and byte counts are
 * then set on the shadow. The queue screen reads each id in MainActivity.downloadid, shows the
 * file name and a state text, and shows an empty message when there are none.
 */
package com.rj.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    MainActivity main;

    @Before
    public void launch() {
        // downloadid is static, so it is cleared to keep the queue at exactly the download this
        // test makes.
        MainActivity.downloadid.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startedDownloadShowsWithTitleAndState() throws Exception {
        DownloadManager.Request request = Pages.keekDownload(main);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(200);
        // 50 of 200 bytes gives the 25% shown below.
        shadowOf(request).setBytesSoFar(50);

        main.onNavigationItemSelected(new RoboMenuItem(R.id.queue));
        queue downloads = Pages.follow(main, queue.class);
        ListView list = (ListView) downloads.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The title is the destination file name, abc12.mp4, taken from the video link.
        assertEquals("abc12.mp4", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Downloading 25%", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // state reads the request's status again when called, so it follows the status changes
        // that come after the list was built.
        assertEquals("Done", downloads.state(MainActivity.downloadid.get(0)));
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        assertEquals("Failed", downloads.state(MainActivity.downloadid.get(0)));
    }

    @Test
    public void emptyQueueSaysSo() {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.queue));
        queue downloads = Pages.follow(main, queue.class);
        TextView empty = (TextView) downloads.findViewById(R.id.empty);
        assertEquals(0, ((ListView) downloads.findViewById(R.id.list)).getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No downloads in the queue", empty.getText().toString());
    }
}
