package com.rj.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity as the launcher does and prints what the
 * screen shows. With -Dshare="some text" it first shares that text into the app, as another
 * app's share menu does, and prints the screen the link is routed to.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        String share = System.getProperty("share", "");
        if (!share.isEmpty()) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share);
            Robolectric.buildActivity(sharedFile.class, send).setup();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        System.out.println("== " + main.getSupportActionBar().getTitle());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            System.out.println("shared link opens " + next.getComponent().getShortClassName() + " with " + next.getStringExtra("sharedurl"));
        }
    }
}
