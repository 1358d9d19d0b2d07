/*
 * Takes a page link from the text field, the clipboard or a shared intent, fetches the page in the
 * background and shows the image and video links found in it in a download dialog. Each input path
 * sets url, shows prgDialog and calls asynReadyToRun, which clears the result lists and starts
 * FetchTask. FetchTask.onPostExecute fills the lists from the page text, then calls mDialogAdvance
 * at once if the screen is between onStart and onStop. Otherwise it sets the static mDialog flag
 * so that onResume opens the dialog later. The lists, desc and url are instance fields shared
 * across these steps, so each new fetch discards the previous results.
 */
package com.rj.downloader;

import a.Utils;
import a.UrlDecoder;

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
import android.text.Spanned;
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

import org.json.JSONException;
import org.json.JSONObject;

public class facebook2 extends AppCompatActivity {

    TextView example;
    /**
     * Set when a fetch finishes while the screen is stopped; onResume clears it and opens the
     * dialog. Being static, it is shared by every instance of this screen.
     */
    static boolean mDialog;
    /**
     * True from onStart until onStop; onPostExecute reads it to decide whether the dialog may be
     * shown now or must wait.
     */
    static boolean active = false;
    EditText textField;
    /**
     * Holds the text of the last fetched page, or "" when the fetch failed.
     */
    String html = "";
    /**
     * og:description content from the page, cut to 200 characters before it goes into the dialog
     * arguments.
     */
    String desc = "";
    /**
     * Set by each input path before asynReadyToRun, which narrows it to the first http or https
     * link found in the text.
     */
    String url = "";
    Button past;
    Button btnshow;
    Button clear;
    ArrayList<String> videolist = new ArrayList<>();
    ArrayList<String> imagelist = new ArrayList<>();

    ArrayList<String> m3u8list = new ArrayList<>();

    /**
     * Each input path shows it, and it is dismissed either by asynReadyToRun on a bad link or by
     * mDialogAdvance once results are handled.
     */
    ProgressDialog prgDialog;
    /**
     * Only onPostExecute touches it here, raising it by one per finished fetch and only while it
     * differs from 5.
     */
    static int counter = 5;



    void asynReadyToRun() {
        videolist.clear();
        imagelist.clear();
        m3u8list.clear();
        desc = "";
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        if (Utils.findFirst(url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()) {

            if (prgDialog != null && prgDialog.isShowing())
                prgDialog.dismiss();


            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG)
                    .show();
        } else {
            // The fetch runs on what Utils.findFirst returns for the pattern, not on the full text.
            url = Utils.findFirst(url, "(http(s)?:\\/\\/[^\\s\"']+)");
            // Every fetch starts as a GET with an empty body; doInBackground reads the three
            // values in this order.
            new FetchTask().execute(url, "get", "");


        }
    }


    /**
     * Null and empty entries go first so the toLowerCase calls below cannot hit null. Only entries
     * starting with "http" in any case survive, and image entries also pass through Utils.unescape. Each
     * list is replaced by a new one, so the bundle carries only the filtered entries.
     */
    void mDialogAdvance() {
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));

        ArrayList<String> newlistA = new ArrayList<>();

        if (imagelist.size() > 0) {
            for (int i = 0; i < imagelist.size(); i++) {
                if (imagelist.get(i).toLowerCase().startsWith("http")) {
                    newlistA.add(Utils.unescape(imagelist.get(i)));
                }
            }
        }


        imagelist = newlistA;
        ArrayList<String> newlistv = new ArrayList<>();
        for (int i = 0; i < videolist.size(); i++) {
            if (videolist.get(i).toLowerCase().startsWith("http")) {
                newlistv.add(videolist.get(i));
            }

        }
        videolist = newlistv;

        ArrayList<String> newlist3u8 = new ArrayList<>();
        for (int i = 0; i < m3u8list.size(); i++) {
            if (m3u8list.get(i).toLowerCase().startsWith("http")) {
                newlist3u8.add(m3u8list.get(i));
            }

        }
        m3u8list = newlist3u8;
        // Dismissed before either outcome, so the progress dialog never stays on top of the result
        // dialog or the toast.
        if (prgDialog != null && prgDialog.isShowing())
            prgDialog.dismiss();

        if (videolist.size() > 0 || imagelist.size() > 0 || m3u8list.size() > 0) {
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog downloadDialog = new newDownloadDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", imagelist);
            args.putStringArrayList("videolist", videolist);
            args.putStringArrayList("m3u8list", m3u8list);

            // Example: a 250-character description keeps characters 0 to 199.
            if (desc.length() > 200) {
                desc = desc.substring(0, 200);
            }

            args.putString("desc", desc);
            downloadDialog.setArguments(args);

            // show commits a fragment transaction, which can throw once the activity state has
            // been saved. The retry commits an empty transaction allowing state loss and tries
            // again, and a second failure ends in a toast.
            try {
                downloadDialog.show(fm, "fragment_info");
            } catch (Exception e) {


                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    downloadDialog.show(fm, "fragment_info");
                } catch (Exception e1) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG)
                    .show();
        }
    }

    // opens the usage guide
    public void onclick(View view) {
        startActivity(new Intent(this, guideapp.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook2);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_facebook)); // set the top title
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(this, R.color.face)));
        }
        // R.string.ads picks the ad setup: "1" uses AdLoader, "2" adds a StartApp banner to unitads,
        // any other value adds nothing.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            // Any exception during this setup falls back to a plain banner in unitads; a failure
            // there is swallowed.
            try {
                View view = null;
               // nextInt(2) gives 0 or 1 with equal odds. Only case 1, with admobNative "on" and
               // at least 280 dp left after subtracting 70, uses the sized 280x150 call. Every other
               // path sets view for the plain call below.
               switch (new Random().nextInt(2)) {
                   case 0:
                        view = findViewById(R.id.unitads);
                        break;
                    case 1:
                        final DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int widthPixels = displayMetrics.widthPixels;
                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {

                            // Example: if Utils.pxToDp gives 360, then 290 is left and the native
                            // ad is used; at 320 only 250 is left and the banner path is taken.
                            float availableDp = Utils.pxToDp(widthPixels, this) - 70;

                            if (availableDp < 280) {
                                view = findViewById(R.id.unitads);
                            } else {
                                AdLoader.loadNative(this, (LinearLayout) findViewById(R.id.unitads), new AdSize(280, 150));
                                break;
                            }
                        } else {
                            view = findViewById(R.id.unitads);
                        }
                    // The banner paths of case 1 have no break of their own and run into default,
                    // which only breaks.
                    default:
                        break;
                }
                // the native ad above already fills the container
                if (view != null)
                    AdLoader.loadBanner(this, (LinearLayout) view);
            } catch (Exception e) {
                try {
                    AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));

                } catch (Exception ex) {
                    ex.getStackTrace();
                }

            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {

            try {
                // The SDK is initialized with AdConstants.appId before the Banner view is created
                // and added to unitads; any failure leaves the container empty.
                StartAppSDK.init(this, AdConstants.appId, true);

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.unitads);
                Banner startAppBanner = new Banner(this);
                linearLayout.addView(startAppBanner);
            } catch (Exception e) {
                e.getStackTrace();
            }

        } else {
            if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {

            }


        }
        example = (TextView) findViewById(R.id.example);

        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            example.setText(Html.fromHtml("<b><font>Example:</font></b> http://www.facebook.com/video/XXXX", Html.FROM_HTML_MODE_LEGACY));
        } else {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> http://www.facebook.com/video/XXXX"));
        }

        textField = (EditText) findViewById(R.id.webobo);
        past = (Button) findViewById(R.id.btndl);
        btnshow = (Button) findViewById(R.id.btnshow);
        clear = (Button) findViewById(R.id.clear);


        // Not cancelable, so the user cannot close it while a fetch is running.
        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);
        // Any editor action with non-empty text decodes it and starts a fetch. Returning false
        // lets the default handling of the action run as well.
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!(v.getText().toString().isEmpty())) {
                    url = UrlDecoder.decode(v.getText().toString());
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                return false;
            }
        });

        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mis-clicking prevention, using threshold of 2000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                // mLastClickTime is shared with btnshow, so a tap on either button blocks both.
                // Example: last tap at 10000 ms, a tap at 11500 returns early, one at 12000
                // passes.
                mLastClickTime = SystemClock.elapsedRealtime();
                {

                    // The clipboard text is decoded into the field first and url is read back from
                    // it, so the fetch uses the decoded text.
                    textField.setText(UrlDecoder.decode(Utils.getClipboardText(facebook2.this)));

                    url = textField.getText().toString();


                    prgDialog.setMessage("Loading...");prgDialog.show();
                    asynReadyToRun();
                }


            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only empties the field; the result lists and url keep their values until the
                // next fetch.
                if (textField != null)
                    textField.setText("");
            }
        });

        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mis-clicking prevention, using threshold of 2000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                url = UrlDecoder.decode(textField.getText().toString());

                prgDialog.setMessage("Loading...");prgDialog.show();
                asynReadyToRun();
            }
        });
        // When MainActivity.counter equals 10 an interstitial is shown and the counter reset to 0.
        // Under ads "1", if none is loaded, a new one is requested and the counter stays at 10, so
        // a later opening of this screen tries again.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            if (MainActivity.counter == 10) {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.counter = 0;
                    MainActivity.mInterstitialAd.show();
                } else {
                    MainActivity.requestNewInterstitial();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {

            if (MainActivity.counter == 10) {
                MainActivity.counter = 0;
                MainActivity.startAppAd.showAd();
                // The next ad is requested right after the current one is shown.
                MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
            }
        }
        if (getIntent().hasExtra("sharedurl")) {
            textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            // The extra is removed so that onResume, which checks the same extra right after
            // onCreate, does not start a second fetch.
            getIntent().removeExtra("sharedurl");
        }
    }



    // fetch the facebook page based on the url
    private class FetchTask extends AsyncTask<String, String, String> {
        /**
         * Loads the page in the background.
         *
         * @param params the url, the request method and the POST body
         */
        protected String doInBackground(String... params) {
            // Replaces the StrictMode policy of the calling thread with one that permits
            // everything, on API levels above GINGERBREAD only.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // Stays empty on any failure, so the caller gets "" when nothing could be read.
            StringBuilder data = new StringBuilder("");
            try {

                URL url = new URL(params[0]);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(params[1].toUpperCase());
                conn.setReadTimeout(5500 /* milliseconds */);
                conn.setConnectTimeout(5500 /* milliseconds */);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");

                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);//follow a redirect automatically

                // This static setting affects every HttpURLConnection created afterwards in the
                // process, not only this one.
                HttpURLConnection.setFollowRedirects(true);


                // getResponseCode sends the request. Only one 301, 302 or 303 hop is followed by
                // hand. The second connection reuses the method, header and 5500 ms timeouts of
                // the first. A missing Location makes new URL throw, which
                // lands in the IOException catch.
                int status = conn.getResponseCode();       //check resposnse code with redirect codes


                // Example: a 302 whose Location names another page opens a second connection
                // there, while a 200 or a 404 keeps the first connection.
                boolean redirect = status != HttpURLConnection.HTTP_OK && (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER);
                if (redirect) {
                    String newUrl = conn.getHeaderField("Location");   //read the location header from the response
                    url = new URL(newUrl);
                    conn.disconnect();
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod(params[1].toUpperCase());
                    conn.setReadTimeout(5500 /* milliseconds */);
                    conn.setConnectTimeout(5500 /* milliseconds */);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);//follow a redirect automatically
                    HttpURLConnection.setFollowRedirects(true);
                }

                // Only the "post" method, in any case, writes params[2] as the body. Lines read
                // there are joined without separators, while the GET branch keeps a newline after
                // each line.
                if (params[1].toLowerCase().equals("post")) {
                    try {

                        final String urlParameters = params[2];

                        conn.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        wr.writeBytes(urlParameters);
                        wr.flush();
                        wr.close();


                        //Get Response
                        String responseLine = null;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((responseLine = br.readLine()) != null) {
                            data.append(responseLine);
                        }
                        br.close();
                    } catch (Exception e) {
                        // A failure while writing or reading returns "", dropping any partial
                        // data; the finally block disconnects again in every case.
                        conn.disconnect();
                        return "";
                    } finally {
                        conn.disconnect();
                    }

                } else {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));


                        String line = "";

                        while ((line = reader.readLine()) != null) {
                            data.append(line).append("\n");
                        }
                        reader.close();
                    } catch (Exception e) {
                        conn.disconnect();
                        return "";
                    } finally {
                        conn.disconnect();
                    }
                }


            } catch (IOException e) {
                // Only failures before reading reach this point (URL creation, connecting,
                // response code), so data is still empty and "" is returned.
                e.printStackTrace();
            }

            return data.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread with whatever doInBackground returned, possibly "".
            html = result;
            // Whatever Utils.findFirst returns is added, even if empty; mDialogAdvance later drops
            // empty entries and any that do not start with http.
            imagelist.add(Utils.findFirst(html, "property=\"og:image\" content=\"([^\"]+)\""));
            desc = Utils.findFirst(html, "property=\"og:description\" content=\"([^\"]+)\"");
            // The lazy match stops at the first "}]}", and that closing text is eaten by the
            // pattern, so it is appended back to form whole JSON. Example: the page text
            // "qualities":{"hd":[{"url":"a.mp4"}]} becomes {"hd":[{"url":"a.mp4"}]} once the
            // closing text is added back.
            String mat = Utils.findFirst(html, "\"qualities\":((.+?))\\}\\]\\}");
            if (!(mat.isEmpty()))
                mat += "}]}";
            try {
                // An empty mat throws JSONException here, which skips straight to the fallback
                // scan below.
                JSONObject rootjson = new JSONObject(mat);
                // Each key of the object must map to an array of objects with a "url" field; a
                // value of another shape throws and stops the loop, keeping the links collected so
                // far.
                for (int i = 0; i < rootjson.length(); i++)


                    for (int j = 0; j < rootjson.getJSONArray(rootjson.names().get(i).toString()).length(); j++) {
                        String vlink = rootjson.getJSONArray(rootjson.names().get(i).toString())
                                .getJSONObject(j).getString("url");

                        if (vlink.contains(".mp4"))
                            videolist.add(vlink);


                    }
            } catch (JSONException e) {
                e.getStackTrace();
            }
            if (videolist.size() == 0) {
                videolist = Utils.findAll(Utils.unescape(html), "\"(http([^\\s\"]+)?\\.mp4([^\\s\"]+)?)\"");


                for (int j = 0; j < videolist.size(); j++) {
                    String oneurl = videolist.get(j);
                    oneurl = oneurl.replace("\\", "");
                    videolist.set(j, oneurl);


                }


            }
            {


                // When the screen is not started, showing a dialog is deferred through mDialog
                // until onResume.
                if (active) {
                    if (counter != 5)
                        counter++;
                    mDialogAdvance();
                } else mDialog = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.go:
                 // Utils.openApp is given a fixed package name together with the application
                 // context.
                 Utils.openApp("com.facebook.katana", getApplicationContext());
                return true;
            case android.R.id.home:
                // The keyboard is hidden before finish, as in asynReadyToRun.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Time of the last accepted tap on past or btnshow, in SystemClock.elapsedRealtime
     * milliseconds.
     */
    private long mLastClickTime = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.facebook2_menu, menu);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Repeats the shared-link handling from onCreate for intents whose extra is still present;
        // any exception is swallowed.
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
        // onStart has already set active by the time onResume runs, so a result that arrived while
        // the screen was stopped opens here when the screen returns.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here until onStop, finished fetches show their dialog immediately.
        active = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;

    }

}
