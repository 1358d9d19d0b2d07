/*
 * Checks text shared from another app. sharedFile receives the ACTION_SEND intent and starts
 * MainActivity, which then opens the downloader screen for the site named in the text, or none.
 * The share helper builds both activities in that order. After handling, the static sharedFile.url
 * is empty.
 */
package com.rj.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    static MainActivity share(String text) {
        // A plain-text share as another app's share menu sends it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        sharedFile receiver = Robolectric.buildActivity(sharedFile.class, send).setup().get();
        Intent next = shadowOf(receiver).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void sharedLinkOpensItsScreenWithTheLink() {
        MainActivity main = share("look https://www.dailymotion.com/video/x1");
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(dailymotion.class.getName(), screen.getComponent().getClassName());
        // The whole shared text, surrounding words included, is passed on unchanged in the
        // sharedurl extra; the screen finds the link itself.
        assertEquals("look https://www.dailymotion.com/video/x1", screen.getStringExtra("sharedurl"));
        // The static holder is emptied once the text is handed on.
        assertEquals("", sharedFile.url);
    }

    @Test
    public void sharedTextOfNoKnownSiteOpensNothing() {
        MainActivity main = share("see https://example.org/post/1");
        // Text that names no known site starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", sharedFile.url);
    }
}
