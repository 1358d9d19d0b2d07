/*
 * Drives each downloader screen end to end under Robolectric. A page is served from a local
 * HttpServer through Pages.serve, and a link reaches the screen by sharing
 * (MainActivity.sharedURLTransfer), a menu item, typing or pasting. Pages.dialogLinks then waits
 * for the newDownloadDialog fragment tagged fragment_info and reads its links. Choosing a link
 * queues a request with the shadow DownloadManager and appends its id to the static
 * MainActivity.downloadid, which launch clears first. Pages.idle runs between setting the text and
 * clicking, so the click lands past the buttons' two-second guard.
 */
package com.rj.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The five downloader screens of the first commit, each from its real start against a page served
 * on this machine, and the download dialog they end in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderScreensTest {

    /**
     * PORT is a placeholder that Pages.serve swaps for the server's real port. The &amp; in
     * og:image must come back as a plain & in the offered link. The script's video URL is written
     * with JSON-escaped slashes, so a screen has to unescape "\/" before clip.mp4 appears as a
     * normal URL.
     */
    static final String PAGE = "<meta property=\"og:image\" content=\"http://127.0.0.1:PORT/img/pic.jpg?x=1&amp;y=2\">\n"
            + "<meta property=\"og:description\" content=\"A clip\">\n"
            + "<script>var player = {\"src\":\"http:\\/\\/127.0.0.1:PORT\\/v\\/clip.mp4\"};</script>\n";

    /**
     * Set only by the tests that need a page, so stop checks for null before stopping it.
     */
    HttpServer server;
    MainActivity main;

    @Before
    public void launch() {
        // downloadid is static and outlives each activity, so without this clear the size checks
        // below would count downloads queued by earlier tests.
        MainActivity.downloadid.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // Undoes the executor override that the vimeo test installs, so later tests run their
        // fetches normally again.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void dailymotionSharedLinkOffersImageAndVideoAndDownloads() throws Exception {
        // The qualities map holds an HLS "auto" entry and a 720 mp4 entry. The expected links
        // below contain only the image and 720.mp4, so the screen must skip the m3u8 entry.
        server = Pages.serve("<meta property=\"og:image\" content=\"http://127.0.0.1:PORT/img/pic.jpg?x=1&amp;y=2\">\n"
                + "<meta property=\"og:description\" content=\"A clip\">\n"
                + "\"qualities\":{\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://127.0.0.1:PORT/a.m3u8\"}],"
                + "\"720\":[{\"type\":\"video/mp4\",\"url\":\"http://127.0.0.1:PORT/v/720.mp4\"}]}\n");
        // The link sits inside other words and points at 127.0.0.1. The dailymotion screen is
        // still chosen because the shared text contains "dailymotion.com" in its query.
        main.sharedURLTransfer("watch " + Pages.base(server) + "/video/x1?from=dailymotion.com now");
        dailymotion screen = Pages.follow(main, dailymotion.class);

        assertEquals(Arrays.asList("http://127.0.0.1:" + server.getAddress().getPort() + "/img/pic.jpg?x=1&y=2",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/v/720.mp4"), Pages.dialogLinks(screen));
        assertEquals("A clip", ((TextView) Pages.dialog(screen).getView().findViewById(R.id.desc)).getText().toString());
        // The progress dialog must be gone once the results dialog shows.
        assertFalse(screen.prgDialog.isShowing());

        // Position 1 is the video. The file name in the request's destination comes from the
        // link's last path segment (720.mp4), and the folder is the pref_dir that MainActivity
        // stored at launch.
        Pages.choose(screen, 1);
        assertEquals(1, MainActivity.downloadid.size());
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(MainActivity.downloadid.get(0));
        String folder = main.getSharedPreferences(main.getString(R.string.pref_appname), Context.MODE_PRIVATE).getString("pref_dir", null);
        assertEquals(Uri.fromFile(new File(folder, "720.mp4")), shadowOf(request).getDestination());
        // With default settings the request shows a notification while downloading and when it
        // completes; SettingsTest checks the hidden case.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
    }

    @Test
    public void facebookTypedLinkScansPageForMp4() throws Exception {
        server = Pages.serve(PAGE);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.gofacebook2));
        facebook2 screen = Pages.follow(main, facebook2.class);
        screen.textField.setText(Pages.base(server) + "/watch/?v=1");
        // Without this, the click would fall inside the button's two-second guard and be ignored.
        Pages.idle();
        screen.btnshow.performClick();

        ArrayList<String> links = Pages.dialogLinks(screen);
        assertEquals(2, links.size());
        // Only the second link is checked exactly. It is the mp4 found in the page's script, after
        // its escaped slashes are undone.
        assertEquals(Pages.base(server) + "/v/clip.mp4", links.get(1));
        // Choosing the image (position 0) queues a download too, not just choosing the video.
        Pages.choose(screen, 0);
        assertEquals(1, MainActivity.downloadid.size());
    }

    @Test
    public void instagramPastedLinkReadsOgVideoAndCaption() throws Exception {
        server = Pages.serve("<meta property=\"og:video\" content=\"http://127.0.0.1:PORT/v/reel.mp4\">\n"
                + "<meta property=\"og:image\" content=\"http://127.0.0.1:PORT/p/photo.jpg\">\n"
                + "{\"caption\": \"Sunset\"}\n");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.goinstagram));
        instaapi screen = Pages.follow(main, instaapi.class);
        // The screen reads from the system clipboard when paste is clicked, so the link is put
        // there first.
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", Pages.base(server) + "/p/abc"));
        Pages.idle();
        screen.paste.performClick();

        // The image is listed before the video even though og:video comes first in the page. The
        // caption is read from the JSON "caption" field, not from an og:description tag.
        assertEquals(Arrays.asList(Pages.base(server) + "/p/photo.jpg", Pages.base(server) + "/v/reel.mp4"), Pages.dialogLinks(screen));
        assertEquals("Sunset", ((TextView) Pages.dialog(screen).getView().findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void keekBuildsLinksFromTheIdWithoutFetching() throws Exception {
        // No server is started. The id abc12 is taken from the path after /keek/ and the query is
        // dropped; both links are then built from fixed URL prefixes.
        main.sharedURLTransfer("https://www.k.to/keek/abc12?x=1");
        keek screen = Pages.follow(main, keek.class);

        assertEquals(Arrays.asList("https://keekugc.cachefly.net/keek/thumbnail/abc12", "https://keekugc.cachefly.net/keek/video/abc12.mp4"),
                Pages.dialogLinks(screen));
        Pages.choose(screen, 1);
        assertEquals(1, MainActivity.downloadid.size());

        // Dismissing removes the fragment_info dialog so the second dialogLinks call waits for a
        // new dialog instead of reading the old one.
        Pages.dialog(screen).dismiss();
        // The link is percent-encoded and surrounded by words, so the screen must decode it before
        // it finds the id xyz9.
        screen.textField.setText("see https%3A%2F%2Fwww.k.to%2Fkeek%2Fxyz9 now");
        Pages.idle();
        screen.btnshow.performClick();
        assertEquals(Arrays.asList("https://keekugc.cachefly.net/keek/thumbnail/xyz9", "https://keekugc.cachefly.net/keek/video/xyz9.mp4"),
                Pages.dialogLinks(screen));
    }

    @Test
    public void vimeoTypedLinkRewritesToPlayerAndParsesItsConfig() throws Exception {
        final ArrayList<Runnable> held = new ArrayList<>();
        // Tasks handed to the AsyncTask executor are collected in held and never run. The page
        // fetch therefore stays pending, and its result is fed in by hand below.
        ShadowPausedAsyncTask.overrideExecutor((Executor) held::add);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.govimeo));
        ActivityController<vimeo> controller = Robolectric.buildActivity(vimeo.class, shadowOf(main).getNextStartedActivity()).setup();
        vimeo screen = controller.get();
        screen.textField.setText("https://vimeo.com/channels/staff/76979871?share=copy");
        // Pressing the keyboard's Go action starts the lookup, just as btnshow does on the other
        // screens.
        screen.textField.onEditorAction(EditorInfo.IME_ACTION_GO);
        controller.configurationChange(turned(screen));
        // The same instance after the configuration change shows the activity was not recreated,
        // so its fields (url, textField) keep their values.
        assertSame(screen, controller.get());

        // The channel path and the share query are dropped; only the numeric id 76979871 is kept
        // and put into the player URL with fixed display parameters.
        assertEquals("https://player.vimeo.com/video/76979871?title=0&byline=0&portrait=0", screen.url);
        // Exactly one fetch was queued, for the rewritten player URL.
        assertEquals(1, held.size());
        // Calling onPostExecute directly stands in for the held fetch finishing. All progressive
        // entries in the player config are offered in page order after the og:image thumbnail.
        screen.new PageFetchTask().onPostExecute("<meta property=\"og:image\" content=\"https://i.example/t.jpg\">\n"
                + "<script>(function(e,a){var t={\"request\":{\"files\":{\"progressive\":[{\"url\":\"https://v.example/360.mp4\"},"
                + "{\"url\":\"https://v.example/720.mp4\"}]}}};if(!t.request){}})</script>\n");
        assertEquals(Arrays.asList("https://i.example/t.jpg", "https://v.example/360.mp4", "https://v.example/720.mp4"), Pages.dialogLinks(screen));
    }

    @Test
    public void rotatingWhileTheFetchRunsStillShowsTheResult() throws Exception {
        server = Pages.serve(PAGE);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.godailymotion));
        ActivityController<dailymotion> screen = Robolectric.buildActivity(dailymotion.class, shadowOf(main).getNextStartedActivity()).setup();
        screen.get().textField.setText(Pages.base(server) + "/video/x2");
        Pages.idle();
        screen.get().btnshow.performClick();
        // The rotation comes right after the click, while the fetch may still be running in the
        // background. The dialog must still appear on the activity that the controller holds
        // afterwards.
        screen.configurationChange(turned(screen.get()));

        assertEquals(2, Pages.dialogLinks(screen.get()).size());
    }

    /** The screen's configuration turned to landscape, as rotating the device gives it. */
    static Configuration turned(Activity screen) {
        // Copied so the activity's own configuration object is left unchanged.
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The old height becomes the width. A portrait screen's smallestScreenWidthDp equals its
        // width, so using it for the height swaps the two dimensions.
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = turned.smallestScreenWidthDp;
        return turned;
    }

    @Test
    public void pinterestTumblrTwitterVineSharedLinksOfferThePageLinks() throws Exception {
        server = Pages.serve(PAGE);
        String[][] sites = {{"pinterest.com", "Pinterest Downloader", "com.pinterest"}, {"tumblr.com", "Tumblr Downloader", "com.tumblr"},
                {"twitter.com", "Twitter Downloader", "com.twitter.android"}, {"vine.co", "Vine Downloader", "co.vine.android"}};
        // Each class is cast to a dailymotion subclass, so these screens reuse its page scan. Only
        // their title and store link differ per site.
        Class<?>[] screens = {pinterest.class, tumblr.class, tweetapi.class, vine.class};
        for (int i = 0; i < sites.length; i++) {
            // As in the dailymotion test, the screen is chosen by the site name carried in the
            // shared text's query, not by the host.
            main.sharedURLTransfer(Pages.base(server) + "/post/" + i + "?site=" + sites[i][0]);
            dailymotion screen = (dailymotion) Pages.follow(main, screens[i].asSubclass(dailymotion.class));
            assertEquals(sites[i][1], screen.getSupportActionBar().getTitle());
            assertEquals(Arrays.asList(Pages.base(server) + "/img/pic.jpg?x=1&y=2", Pages.base(server) + "/v/clip.mp4"),
                    Pages.dialogLinks(screen));
            // The go menu item starts a view intent whose link ends with the site app's package
            // id. It is started from the application context, so it is read from the application's
            // shadow.
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.go));
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().endsWith("id=" + sites[i][2]));
        }
    }

    @Test
    public void errorPathsToastAndDismissProgress() throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.godailymotion));
        dailymotion screen = Pages.follow(main, dailymotion.class);
        screen.textField.setText("no link here");
        Pages.idle();
        screen.btnshow.performClick();
        // Text without a URL is rejected before any fetch, so the toast is already present without
        // waiting.
        assertEquals("Please Check Url. if correct!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.prgDialog.isShowing());

        server = Pages.serve("<html>nothing to see</html>");
        screen.textField.setText(Pages.base(server) + "/video/empty");
        Pages.idle();
        screen.btnshow.performClick();
        // This page has neither media nor a description, so the background fetch ends in the "no
        // result" toast. await keeps running the main looper until that toast is posted.
        Pages.await(() -> "There is No result to show. please try Other Link!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.prgDialog.isShowing());
        // No dialog was added and nothing was queued for download.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("fragment_info"));
        assertTrue(MainActivity.downloadid.isEmpty());

        screen.clear.performClick();
        assertEquals("", screen.textField.getText().toString());
        // onclick is called with a null view and still opens the guideapp help screen.
        screen.onclick(null);
        Pages.follow(screen, guideapp.class);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.go));
        // The go link here is the full store URL for the dailymotion app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.dailymotion.dailymotion",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
