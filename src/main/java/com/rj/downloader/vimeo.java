/*
 * Takes a Vimeo link that is typed, pasted from the clipboard or passed in a "sharedurl" intent
 * extra, and rewrites it to the player embed URL. It fetches that page on an AsyncTask, then pulls
 * out the og:image thumbnail, the og:description text and the progressive MP4 URLs from the player
 * config. The filtered lists are then handed to newDownloadDialog. The instance lists are shared
 * state: asynReadyToRun clears them, onPostExecute fills them and mDialogAdvance filters and shows
 * them. The static active flag, set in onStart and cleared in onStop, decides whether results are
 * shown at once or deferred through mDialog until onResume.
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
import com.google.android.gms.ads.InterstitialAd;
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
import org.json.JSONObject;

/**
 * Holds the result lists between the background fetch and the dialog; counter, active and mDialog
 * are static, so every instance of this activity shares them.
 */
public class vimeo extends AppCompatActivity{

    /**
     * html keeps the last fetched page body; desc is capped at 200 characters before it goes to
     * the dialog; url ends up as the rewritten player URL that is fetched.
     */
    String html = "",desc="",url="";
    ProgressDialog prgDialog;
    /**
     * onPostExecute and mDialogAdvance may replace videolist and imagelist with new list objects,
     * so no other code should keep a reference to the old ones.
     */
    ArrayList<String> videolist = new ArrayList<>();
    ArrayList<String> imagelist = new ArrayList<>();
    Button btnshow,past,clear;
    EditText textField;
    /**
     * The paste and show buttons share this timestamp, so a tap on either within 2000 ms of the
     * last accepted tap on either is ignored.
     */
    private long mLastClickTime = 0;
    TextView example;
    static InterstitialAd mInterstitialAd;
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * Counts finished fetches; onPostExecute increments it only while it is below 10, so it stops
     * at 10.
     */
    static int counter = 10;
    public static ArrayList<Long> downloadid = new ArrayList<>();
    /**
     * True between onStart and onStop; onPostExecute reads it to choose between showing the dialog
     * now and deferring it.
     */
    static boolean active = false;
    /**
     * Set when results arrive while the activity is stopped; onResume clears it and shows the
     * deferred dialog.
     */
    static boolean mDialog = false;

    /**
     * Filters the three lists, dismisses the progress dialog, and then shows either the download
     * dialog or a toast when nothing usable is left.
     */
    void mDialogAdvance(){
        //removing null values
        imagelist.removeAll(Arrays.asList(null, ""));
        // Null and empty entries must go first, because the loops below call toLowerCase on every
        // element and a null would throw.
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null,""));

        //adding only httpList start with http
        ArrayList<String> images = new ArrayList<>();
        if(imagelist.size()>0) {
            for(int i=0;i<imagelist.size();i++) {
                if(imagelist.get(i).toLowerCase().startsWith("http")){
                    images.add(Utils.unescape(imagelist.get(i)));
                }
            }
        }
        // The field now points to the new filtered list, and that list is the one put into the
        // bundle.
        imagelist = images;
        ArrayList<String> videos = new ArrayList<>();
        for(int i=0;i<videolist.size();i++){
            if(videolist.get(i).toLowerCase().startsWith("http")) {
                videos.add(videolist.get(i));
            }
        }
        videolist = videos;
        ArrayList<String> m3u8 = new ArrayList<>();
        for(int i=0;i<m3u8list.size();i++){
            if(m3u8list.get(i).toLowerCase().startsWith("http")) {
                m3u8.add(m3u8list.get(i));
            }
        }
        m3u8list = m3u8;
        //end
        if(prgDialog!=null && prgDialog.isShowing()){prgDialog.dismiss();}

        // One non-empty list is enough to open the dialog; all three lists are passed even when
        // some are empty.
        if(videolist.size()>0||imagelist.size()>0||m3u8list.size()>0) {
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog downloadDialog = new newDownloadDialog();

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imagelist", imagelist);
            bundle.putStringArrayList("videolist", videolist);
            bundle.putStringArrayList("m3u8list", m3u8list);

            // Example: a 350-character description is cut to its first 200 characters, and a
            // 150-character one is passed unchanged.
            if(desc.length()>200){
                desc = desc.substring(0,200);
            }
            bundle.putString("desc",desc);

            downloadDialog.setArguments(bundle);
            // show can throw, for instance once the activity state is saved; the code commits an
            // empty transaction allowing state loss and retries once, then falls back to a toast.
            try {
                downloadDialog.show(fm, "fragment_info");
            }catch (Exception e){
                try{
                    fm.beginTransaction().commitAllowingStateLoss();
                    downloadDialog.show(fm, "fragment_info");
                }catch (Exception e2){
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }else {
            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vimeo);
        //actionBar
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_vimeo));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.vim)));
        }
        // The ads string resource picks the provider: "1" uses AdLoader, "2" uses the StartApp
        // banner, and "3" or any other value loads no banner.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                // nextInt(2) yields 0 or 1, so about half the launches take the default load and
                // the rest try the sized native ad.
                int num = new Random().nextInt(2);
                switch (num) {
                    case 0:
                        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        break;
                    case 1:
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                        int width = outMetrics.widthPixels;

                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                            // The 280x150 ad is used only if the available width minus 70 is at
                            // least 280; for example, an available width of 300 gives 230, so the
                            // default load is used.
                            if (Utils.pxToDp(width, this) - 70 >= 280) {
                                AdLoader.loadNative(this, (LinearLayout) findViewById(R.id.unitads), new AdSize(280, 150));
                            } else {
                                AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                            }
                        } else {
                            AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        }
                        break;
                }
            } catch (Exception e) {
                try {
                    AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                } catch (Exception e1) {
                    e1.getStackTrace();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                StartAppSDK.init(this, AdConstants.appId, true);
                Banner startAppBanner = new Banner(this);
                ((LinearLayout) findViewById(R.id.unitads)).addView(startAppBanner);
            } catch (Exception e1) {
                e1.getStackTrace();
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {

        }

        example = (TextView) findViewById(R.id.example);


        // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24; older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://vimeo.com/xxxxx", Html.FROM_HTML_MODE_LEGACY));

        } else {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://vimeo.com/xxxxx"));
        }
        //textfield related
        textField = (EditText) findViewById(R.id.webobo);
        past = (Button) findViewById(R.id.btndl);
        btnshow = (Button) findViewById(R.id.btnshow);
        clear = (Button) findViewById(R.id.clear);

        //progress dialog
        prgDialog = new ProgressDialog(this);
        // Because it is not cancelable, only mDialogAdvance or the bad-URL branch of
        // asynReadyToRun closes it.
        prgDialog.setCancelable(false);

        //to be run when done button is pressed
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(!v.getText().toString().isEmpty()) {
                    // asynReadyToRun reads url, so the decoded text decides what is
                    // fetched.
                    url = UrlDecoder.decode(v.getText().toString());
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                return false;
            }
        });
        //paste from clipboard
        past.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that comes less than 2000 ms after the last accepted tap, which
                // stops double fetches.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The decoded clipboard text is written into the field and into url, which
                // asynReadyToRun reads.
                textField.setText(UrlDecoder.decode(Utils.getClipboardText(vimeo.this)));
                url = textField.getText().toString();

                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });

        //clear - textfield
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null!=textField) {
                    textField.setText("");
                }
            }
        });

        //show dialog
        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        //END

        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            // This gate uses MainActivity.counter, not this class's counter; showing the
            // interstitial resets it to 0, while an unloaded ad leaves it at 10 so the next launch
            // tries again.
            if(MainActivity.counter == 10) {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.counter = 0;
                    MainActivity.mInterstitialAd.show();
                } else {
                    MainActivity.requestNewInterstitial();
                }
            }
        }else if(getResources().getString(R.string.ads).toLowerCase().equals("2")){
            if(MainActivity.counter == 10) {
                MainActivity.counter = 0;
                // Shows the current StartApp ad and then preloads the next one.
                MainActivity.startAppAd.showAd(); // show the ad
                MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
            }
        }


        // The extra is removed after processing so the check in onResume does not start a second
        // fetch for the same link.
        if(getIntent().hasExtra("sharedurl")) {
            textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            getIntent().removeExtra("sharedurl");
        }
    }

    /**
     * Resets videolist, imagelist and desc, hides the keyboard, checks that url holds an
     * http(s) URL and starts the fetch of the embed page.
     */
    void asynReadyToRun() {
        //nullify the list
        videolist.clear();
        imagelist.clear();
        desc = "";

        //keyboard dismiss
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        //url confirm
        String regex = "(http(s)?:\\/\\/[^\\s\"']+)";
        if (!Utils.findFirst(url,regex).isEmpty()) {
            String tempurl = Utils.findFirst(Utils.findFirst(url,regex),"(((?!/).)+)$");
            if(tempurl.contains("?")){
                String[] split = tempurl.split("\\?");
                tempurl=  split[0];
            }
            url = "https://player.vimeo.com/video/"+tempurl+"?title=0&byline=0&portrait=0";
                // Arguments are the URL, the HTTP method and the request body; the body is used
                // only for "post".
                new PageFetchTask().execute(url,"get","");
        } else{
            // The spinner is not cancelable, so the failure branch must dismiss it itself.
            if(prgDialog!=null && prgDialog.isShowing()){prgDialog.dismiss();}
            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches a page off the UI thread in doInBackground and parses it on the UI thread in
     * onPostExecute; an empty result string means the request failed.
     */
    class PageFetchTask extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... args) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder result = new StringBuilder("");

            try {
                URL url = new URL(args[0]);
                HttpURLConnection conn = null;
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod(args[1].toUpperCase());
                conn.setReadTimeout(5500);
                conn.setConnectTimeout(5500);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                // setFollowRedirects is static and applies to every HttpURLConnection created
                // afterwards in the process.
                HttpURLConnection.setFollowRedirects(true);

                // getResponseCode sends the request. A 301, 302 or 303 opens one new connection to
                // the Location header with the same 5500 ms timeouts; only that one hop is handled
                // here. Other non-200 codes fall through to reading the stream.
                final int responseCode = conn.getResponseCode();
                if(responseCode!=HttpURLConnection.HTTP_OK){
                    boolean moved = (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER);
                    if(moved){
                        String redirect = conn.getHeaderField("Location");
                        conn.disconnect();
                        // open new connection again
                        conn = (HttpURLConnection) new URL(redirect).openConnection();
                        conn.setRequestMethod(args[1].toUpperCase());
                        conn.setReadTimeout(5500);
                        conn.setConnectTimeout(5500);
                        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                        conn.setUseCaches(false);
                        conn.setInstanceFollowRedirects(true);
                        HttpURLConnection.setFollowRedirects(true);
                    }
                }

                // POST writes args[2] and joins the response lines with no separator, while GET
                // keeps a newline after each line.
                if (args[1].toLowerCase().equals("post")) {
                    try{
                        conn.setDoOutput(true);
                        DataOutputStream dStream = new DataOutputStream(conn.getOutputStream());
                        dStream.writeBytes(args[2]);
                        dStream.flush();
                        dStream.close();
                        BufferedReader in = new BufferedReader( new InputStreamReader(conn.getInputStream()));
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            result.append(line);
                        }
                        in.close();
                    }catch (Exception e){
                        conn.disconnect();
                        return "";
                    }finally {
                        conn.disconnect();
                    }
                }else{
                    try{
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            result.append(line);
                            result.append("\n");
                        }
                        in.close();
                    }catch (Exception e){
                        conn.disconnect();
                        return "";
                    }finally {
                        conn.disconnect();
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            html = s;

            // The og:image match is added even when nothing is found; mDialogAdvance removes empty
            // entries later.
            imagelist.add(Utils.findFirst(html,"property=\"og:image\" content=\"([^\"]+)\""));
            desc = Utils.findFirst(html,"property=\"og:description\" content=\"([^\"]+)\"");

            // Captures the text after "function(e,a){var t=" up to the first ";if", which is
            // parsed as the player config JSON. Each url in request.files.progressive is then
            // collected.
            String config = Utils.findFirst(html,"function\\(e,a\\)\\{var t=(((?!;if).)+)");
            try{
                JSONObject jsonObject = new JSONObject(Utils.unescape(config));
                int range= jsonObject.getJSONObject("request").getJSONObject("files").getJSONArray("progressive").length();
                JSONArray jsonArray = jsonObject.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                if(range>0){
                    for(int i=0;i<jsonArray.length();i++){
                        videolist.add(jsonArray.getJSONObject(i).getString("url"));
                    }
                }
            }catch (Exception e){
            }
            if(videolist.size()==0){
                videolist = Utils.findAll(Utils.unescape(html),"\"(http([^\\s\"]+)?\\.mp4([^\\s\"]+)?)\"");
                for (int i=0;i<videolist.size();i++){
                    videolist.set(i, videolist.get(i).replace("\\",""));
                }
            }

            // While the activity is visible the dialog opens at once; otherwise mDialog defers it
            // to onResume.
            if(active) {
                if(counter != 10)counter++;
                mDialogAdvance();
            }else{
                mDialog = true;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vimeo_menu, menu);
        return true;
    }

    /**
     * Home hides the keyboard before finishing; the "go" item asks Utils.openApp to open the Vimeo
     * app by its package name.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                //keyboard dismiss
                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
                finish();
                return true;
            case R.id.go:
                Utils.openApp("com.vimeo.android.videoapp",getApplicationContext());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onclick(View view) {
        Intent tutintent = new Intent(this, guideapp.class);
        startActivity(tutintent);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * onStart has already set active to true by the time this runs, so results that arrived while
     * the activity was stopped are shown here. A shared link still present in the intent is
     * processed the same way as in onCreate.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(getIntent().hasExtra("sharedurl")) {
            try {
                textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                getIntent().removeExtra("sharedurl");
            }catch (Exception e){e.getStackTrace();}
        }
        // The non-short-circuit & evaluates both flags, which changes nothing here because both
        // are plain booleans.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // This flag is static, so it reflects the most recently started or stopped vimeo instance.
        vimeo.active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        vimeo.active = false;
    }
}
