/*
 * Lets the user paste, type or share a video page address, downloads that page in the background
 * and offers the image and mp4 links found in it through a download dialog. Every trigger (editor
 * action, paste button, show button, shared intent) shows the progress dialog and calls
 * asynReadyToRun, which resets the result state and starts PageFetchTask. The task's onPostExecute
 * fills imagelist, videolist and desc, then either calls mDialogAdvance at once or, when the
 * activity is stopped, sets the static mDialog flag so onResume shows the dialog later. onCreate
 * also places banner or native ads and may show a full-screen ad held by MainActivity.
 */
package com.rj.downloader;

import a.UrlDecoder;
import a.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.AdConstants;
import b.AdLoader;

import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dailymotion extends AppCompatActivity {

    EditText textField;
    Button past, btnshow, clear;
    TextView example;
    ProgressDialog prgDialog;
    /**
     * Raw text of the last fetched page, replaced on every onPostExecute.
     */
    String html = "";
    /**
     * og:description of the last page; mDialogAdvance cuts it to 200 characters before passing it
     * on.
     */
    String desc = "";
    /**
     * Listeners assign this (decoded) before calling asynReadyToRun, which fetches the first http
     * or https address in it.
     */
    String url = "";

    ArrayList<String> videolist = new ArrayList<String>();
    ArrayList<String> imagelist = new ArrayList<String>();
    /**
     * This class only clears and filters this list; it is still bundled with the other two.
     */
    ArrayList<String> m3u8list = new ArrayList<String>();

    /**
     * Shared by the paste and show buttons, so a click on either blocks both for the next 2000 ms.
     */
    private long mLastClickTime = 0;

    /**
     * Starts at 5, and onPostExecute increments it only when it already differs from 5.
     */
    static int counter = 5;

    /**
     * Must run after the caller has shown prgDialog. Failure is reported here with a toast; on
     * success the fetch result arrives later in onPostExecute.
     */
    void asynReadyToRun() {

        videolist.clear();
        imagelist.clear();
        m3u8list.clear();
        // Cleared with the lists so a failed fetch cannot show the previous page's results or
        // description.
        desc = "";

        // Hides the soft keyboard from whichever view has focus, if any.
        View siview = dailymotion.this.getCurrentFocus();
        if (siview != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(siview.getWindowToken(), 0);
        }

        // An empty match means the text has no http(s) address; no task will start, so the
        // progress dialog the caller showed must be dismissed here. The pattern stops at the first
        // whitespace, single or double quote, so words around the address are dropped.
        if (Utils.findFirst(url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()) {
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
            return;
        } else {
            url = Utils.findFirst(url, "(http(s)?:\\/\\/[^\\s\"']+)");
        }

        // The three arguments become f_url[0] (address), f_url[1] (method) and f_url[2] (request
        // body) in doInBackground.
        new PageFetchTask().execute(url, "get", "");

    }

    /**
     * Reads the page on a worker thread; onPostExecute then parses it on the UI thread and updates
     * the activity's fields.
     */
    private class PageFetchTask extends AsyncTask<String, String, String> {

        /**
         * Returns the page text, or an empty string on any connection or read failure, because the
         * outer catch can only be reached before anything was appended.
         */
        @Override
        protected String doInBackground(String... f_url) {

            StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(threadPolicy);

            StringBuilder pageBuilder = new StringBuilder("");

            try {
                URL url = new URL(f_url[0]);

                HttpURLConnection httpUrl = null;
                httpUrl = (HttpURLConnection) url.openConnection();
                // Uppercasing lets callers pass "get" or "post" in any case.
                httpUrl.setRequestMethod(f_url[1].toUpperCase());
                httpUrl.setReadTimeout(5500);
                httpUrl.setConnectTimeout(5500);
                // Sends a fixed desktop browser User-Agent in place of the platform default.
                httpUrl.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");

                httpUrl.setUseCaches(false);
                httpUrl.setInstanceFollowRedirects(true);
                // This static setter changes the redirect default for every HttpURLConnection
                // created afterwards in the process, not just this one.
                HttpURLConnection.setFollowRedirects(true);

                int status = httpUrl.getResponseCode();
                boolean redirect = false;

                // Only 301, 302 and 303 lead to one manual extra hop. Other non-200 codes fall
                // through to reading the body; for 4xx and 5xx getInputStream throws and the inner
                // catch returns an empty string.
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = httpUrl.getHeaderField("Location");
                    // open the new connnection again
                    url = new URL(newUrl);
                    httpUrl.disconnect();
                    httpUrl = (HttpURLConnection) url.openConnection();
                    httpUrl.setRequestMethod(f_url[1].toUpperCase());
                    // The redirect target gets the same 5500 ms timeouts as the first connection.
                    httpUrl.setReadTimeout(5500);
                    httpUrl.setConnectTimeout(5500);
                    httpUrl.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");

                    httpUrl.setUseCaches(false);
                    httpUrl.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }

                // The POST branch writes f_url[2] as the body and joins lines without separators;
                // the GET branch keeps a newline after each line. asynReadyToRun always passes
                // "get".
                if (f_url[1].toLowerCase().equals("post")) {
                    try {
                        httpUrl.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(httpUrl.getOutputStream());
                        wr.writeBytes(f_url[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpUrl.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            pageBuilder.append(line);
                        }
                        in.close();
                    } catch (Exception e) {
                        httpUrl.disconnect();
                        return "";
                    } finally {
                        httpUrl.disconnect();
                    }
                } else {
                    try {
                        BufferedReader in = new BufferedReader(new InputStreamReader(httpUrl.getInputStream()));
                        String line;

                        while ((line = in.readLine()) != null) {
                            pageBuilder.append(line);
                            pageBuilder.append("\n");
                        }
                        in.close();
                    } catch (Exception e) {
                        httpUrl.disconnect();
                        return "";
                    } finally {
                        httpUrl.disconnect();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return pageBuilder.toString();
        }

        /**
         * Runs on the UI thread, so it can touch the lists and show dialogs directly.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            html = result;

            // An empty match is still added; mDialogAdvance later removes empty entries.
            imagelist.add(Utils.findFirst(html, "property=\"og:image\" content=\"([^\"]+)\""));

            desc = Utils.findFirst(html, "property=\"og:description\" content=\"([^\"]+)\"");

            // The lazy group stops just before the first "}]}" and leaves it out, so it is added
            // back to make valid JSON. For example the text "qualities":{"auto":[{"url":"u"}]}
            // captures {"auto":[{"url":"u" and becomes {"auto":[{"url":"u"}]}.
            String page = Utils.findFirst(html, "\"qualities\":((.+?))\\}\\]\\}");
            if (!page.isEmpty()) {
                page = page + "}]}";
            }

            try {
                // An empty or malformed string throws here; the catch leaves videolist empty,
                // which triggers the whole-page scan below.
                JSONObject jsonObj = new JSONObject(page);

                JSONArray names = jsonObj.names();

                // Each key is a quality label whose array holds entries with a "url"; only urls
                // containing ".mp4" are kept. A missing "url" throws and ends the loop for all
                // remaining entries.
                for (int q = 0; q < jsonObj.length(); q++) {

                    for (int x = 0; x < jsonObj.getJSONArray(names.get(q).toString()).length(); x++) {

                        String vlink = jsonObj.getJSONArray(names.get(q).toString()).getJSONObject(x).getString("url");
                        if (vlink.contains(".mp4")) {
                            videolist.add(vlink);
                        }
                    }

                }

            } catch (JSONException e) {
                e.getStackTrace();
            }

            // No mp4 in the qualities block: scan the whole page for mp4 links
            if (videolist.size() == 0) {
                // Matches quoted http strings containing ".mp4" in the unescaped page, then strips
                // backslashes so JSON-escaped slashes such as \/ become /.
                ArrayList<String> link = Utils.findAll(Utils.unescape(html), "\"(http([^\\s\"]+)?\\.mp4([^\\s\"]+)?)\"");
                for (int l = 0; l < link.size(); l++) {
                    link.set(l, link.get(l).replace("\\", ""));
                }
                videolist = link;
            }
            // active is false between onStop and onStart; showing a DialogFragment after the state
            // is saved throws, so the result is held until onResume.
            if (active) {
                if (counter != 5) {
                    counter++;
                }
                mDialogAdvance();
            } else {
                mDialog = true;
            }
        }
    }


    /**
     * Cleans the three lists, dismisses the progress dialog, and shows newDownloadDialog with the
     * lists and description, or a toast when nothing is left.
     */
    void mDialogAdvance() {
        // Arrays.asList(null, "") makes removeAll drop every null and empty entry, including
        // duplicates.
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));

        ArrayList<String> ilist = new ArrayList<String>();

        if (imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                // Only entries starting with "http" in any case are kept; image entries are also
                // unescaped, video and m3u8 entries are copied as they are.
                if (imagelist.get(i).toLowerCase().startsWith("http")) {
                    ilist.add(Utils.unescape(imagelist.get(i)));
                }
            }
        }
        // Each list is replaced by a new filtered list rather than edited in place.
        imagelist = ilist;

        ilist = new ArrayList<String>();
        for (int i = 0; i < videolist.size(); i++) {
            if (videolist.get(i).toLowerCase().startsWith("http")) {
                ilist.add(videolist.get(i));
            }
        }
        videolist = ilist;

        ilist = new ArrayList<String>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http")) {
                ilist.add(m3u8list.get(i));
            }
        }
        m3u8list = ilist;


        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }

        // One non-empty list is enough to open the dialog.
        if (videolist.size() > 0 || imagelist.size() > 0 || m3u8list.size() > 0) {

            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog downloadDialog = new newDownloadDialog();
            Bundle bundle = new Bundle();

            bundle.putStringArrayList("imagelist", imagelist);
            bundle.putStringArrayList("videolist", videolist);
            bundle.putStringArrayList("m3u8list", m3u8list);
            // A 250-character description is cut to its first 200 characters; shorter ones pass
            // unchanged.
            if (desc.length() > 200) {
                desc = desc.substring(0, 200);
            }
            bundle.putString("desc", desc);

            downloadDialog.setArguments(bundle);

            // If show throws, an empty transaction is committed allowing state loss and show is
            // tried once more; a second failure only shows a toast.
            try {
                downloadDialog.show(fm, "fragment_info");
            } catch (Exception ex1) {
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    downloadDialog.show(fm, "fragment_info");
                } catch (Exception ex) {
                    Toast t = Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG);
                    t.show();
                }
            }

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Sets up the toolbar, ads and listeners; a URL shared through the intent starts a fetch at
     * once.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailymotion);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_dailymotion));
            getSupportActionBar().setHomeButtonEnabled(true);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(dailymotion.this, R.color.daily)));
        }

        // With ads set to "1", a random 0 or 1 picks a plain banner or, when admobNative is "on"
        // and the screen width in dp minus 70 is at least 280, a 280x150 native ad. A 360 dp
        // screen gives 290 and gets the native ad; 320 dp gives 250 and gets a banner.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                int select_num = new Random().nextInt(2);
                switch (select_num) {
                    case 0:
                        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        break;
                    case 1:

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        int widthPixels = metrics.widthPixels;

                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {

                            if (Utils.pxToDp(widthPixels, this) - 70 < 280.0f) {
                                AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                            } else {
                                AdLoader.loadNative(this, (LinearLayout) findViewById(R.id.unitads), new AdSize(280, 150));
                            }

                        } else {
                            AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                try {
                    AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                } catch (Exception exx) {
                    exx.getStackTrace();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                StartAppSDK.init(this, AdConstants.appId, true);
                LinearLayout linlayout;
                linlayout = findViewById(R.id.unitads);
                Banner startAppBanner = new Banner(this);
                linlayout.addView(startAppBanner);
            } catch (Exception ex) {
                ex.getStackTrace();
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
        }



        example = findViewById(R.id.example);

        // The two-argument Html.fromHtml exists only from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            example.setText(Html.fromHtml("<b><font>Example:</font></b> http://www.dailymotion.com/video/XXXX", Html.FROM_HTML_MODE_LEGACY));
        else
            example.setText(Html.fromHtml("<b><font>Example:</font></b> http://www.dailymotion.com/video/XXXX"));

        textField = findViewById(R.id.webobo);
        past = findViewById(R.id.btndl);
        btnshow = findViewById(R.id.btnshow);
        clear = findViewById(R.id.clear);

        // Not cancelable by the user; it is dismissed only in asynReadyToRun on a bad address or
        // in mDialogAdvance.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);

        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action with non-empty text starts a fetch; returning false leaves the
                // default handling in place.
                if (!v.getText().toString().isEmpty()) {
                    url = UrlDecoder.decode(v.getText().toString());
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                return false;
            }

        });

        past.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preventing multiple clicks, using threshold of 2 seconds
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // The decoded clipboard text is written into the field and into url,
                        // which asynReadyToRun then reads.
                        textField.setText(UrlDecoder.decode(Utils.getClipboardText(dailymotion.this)));
                        url = textField.getText().toString();
                        prgDialog.setMessage("Loading...");
                        prgDialog.show();
                        asynReadyToRun();

                    }
                });

        clear.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (textField != null) {
                            textField.setText("");
                        }
                    }
                });

        btnshow.setOnClickListener(
                new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preventing multiple clicks, using threshold of 2 seconds
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        url = UrlDecoder.decode(textField.getText().toString());
                        prgDialog.setMessage("Loading...");
                        prgDialog.show();
                        asynReadyToRun();
                    }
                });


        // When MainActivity.counter has reached 10 and the interstitial is loaded, the counter
        // resets and the ad shows; otherwise a new one is requested and the counter stays at 10,
        // so the next opening tries again.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            if (MainActivity.counter == 10) {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.counter = 0;
                    MainActivity.mInterstitialAd.show();
                } else {
                    MainActivity.requestNewInterstitial();
                }
            }
        }
        else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            // The StartApp path resets the counter, shows the ad and loads the next one straight
            // away.
            if (MainActivity.counter == 10) {
                MainActivity.counter = 0;
                MainActivity.startAppAd.showAd();
                MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
            }
        }


        // onResume runs right after onCreate and checks the same extra, so removing it here stops
        // the shared URL from being fetched twice.
        if (getIntent().hasExtra("sharedurl")) {
            textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            getIntent().removeExtra("sharedurl");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dailymotion_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Hides the keyboard before finishing so it does not stay up over the previous
                // screen.
                View siview = dailymotion.this.getCurrentFocus();
                if (siview != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(siview.getWindowToken(), 0);
                }
                finish();
                return true;
            case R.id.go:
                // Opens the package named in the call through Utils.openApp.
                Utils.openApp("com.dailymotion.dailymotion", getApplicationContext());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Also picks up a shared URL still in the intent, then shows any result held back while the
     * activity was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getIntent().hasExtra("sharedurl")) {
                textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                getIntent().removeExtra("sharedurl");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Show the result dialog that was held back while the activity was in the background
        if (active & mDialog) {
            // The flag is cleared before the dialog is shown so a later resume cannot show the
            // same result again.
            mDialog = false;
            mDialogAdvance();
        }
    }

    /**
     * Static, so shared by every instance of this activity; onStart and onStop keep active in step
     * with visibility, and onPostExecute reads it to choose between showing now and deferring.
     */
    static boolean active = false;
    static boolean mDialog = false;

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }


    /**
     * Opens the guideapp screen.
     */
    public void onclick(View view) {
        startActivity(new Intent(this, guideapp.class));
    }

}
