package com.rj.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Test helpers: a web server on this machine that serves one page for every path, and ways to
 * follow the app from screen to screen.
 */
class Pages {

    /** Serves page (with PORT replaced by the server's port) for every path; returns the server. */
    static HttpServer serve(final String page) throws Exception {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = page.replace("PORT", String.valueOf(server.getAddress().getPort())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the activity that from started last, checking that it is of class type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets time pass (past the buttons' 2 s guard) and runs what the main thread has queued. */
    static void idle() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done is true, while background work finishes (the clock moves on too). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The links the download dialog of that screen shows, once it shows. */
    static ArrayList<String> dialogLinks(final FragmentActivity screen) throws Exception {
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_info") != null);
        ListView list = (ListView) dialog(screen).getView().findViewById(R.id.links);
        ArrayList<String> links = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            links.add((String) list.getItemAtPosition(i));
        }
        return links;
    }

    static newDownloadDialog dialog(FragmentActivity screen) {
        return (newDownloadDialog) screen.getSupportFragmentManager().findFragmentByTag("fragment_info");
    }

    /** Shares a keek link (its links need no fetch), chooses its video and returns the download request. */
    static DownloadManager.Request keekDownload(MainActivity main) throws Exception {
        main.sharedURLTransfer("https://www.k.to/keek/abc12");
        keek screen = follow(main, keek.class);
        dialogLinks(screen);
        choose(screen, 1);
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(manager).getRequest(MainActivity.downloadid.get(MainActivity.downloadid.size() - 1));
    }

    /** Chooses the link at position in the shown download dialog. */
    static void choose(FragmentActivity screen, int position) {
        ListView list = (ListView) dialog(screen).getView().findViewById(R.id.links);
        list.performItemClick(null, position, position);
    }
}
