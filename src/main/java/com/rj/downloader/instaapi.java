/*
 * Activity that takes a link from the text field, the clipboard or a "sharedurl" intent extra,
 * fetches that page on a background task, and pulls video, image and caption values out of its
 * HTML. asynReadyToRun checks and trims the link and starts PageFetchTask; onPostExecute fills the
 * lists and then calls mDialogAdvance. mDialogAdvance keeps only http entries and hands them to a
 * newDownloadDialog fragment, or shows a toast when nothing is left. The static flags active and
 * mDialog hold the dialog back while the activity is stopped, and onResume shows it later.
 * onCreate also loads a banner or native ad, chosen by string resources.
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

public class instaapi extends AppCompatActivity {

    /**
     * Shared by every instance of this activity. The shown code only increments it when it is not
     * already 5.
     */
    static int counter=5;

    Button paste;
    Button btnshow;
    Button clear;

    TextView example;
    EditText textField;

    /**
     * Created in onCreate as non-cancelable, shown by each trigger before asynReadyToRun, and
     * dismissed either on a bad link or in mDialogAdvance.
     */
    ProgressDialog prgDialog;
    /**
     * Raw body of the last fetched page, as PageFetchTask returned it. It is an empty string when
     * the fetch failed inside the read loop.
     */
    String html="";
    String desc="";

    String url="";

    /**
     * These three lists are cleared before each fetch, then replaced by new lists in onPostExecute
     * and again in mDialogAdvance. Any reference held outside the activity is not updated.
     */
    ArrayList<String> videolist= new ArrayList<String>();
    ArrayList<String> imagelist= new ArrayList<String>();
    ArrayList<String> m3u8list= new ArrayList<String>();

    /**
     * active is set in onStart and cleared in onStop. mDialog records that a fetch finished while
     * the activity was stopped, so onResume can show the result. Both are static, so all instances
     * share them.
     */
    static boolean active = false;
    static boolean mDialog = false;

    /**
     * Shared by the paste and show buttons. A tap on either one within 2000 ms of the last
     * accepted tap on either is ignored.
     */
    private long mLastClickTime = 0;


    /**
     * Clears the previous results, hides the keyboard and starts a fetch of the first URL in the
     * url the caller set.
     */
    void asynReadyToRun(){
        // The old results are cleared first so a failed link check cannot leave stale entries
        // behind for the dialog.
        videolist.clear();
        imagelist.clear();
        m3u8list.clear();
        desc="";

        final View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if(Utils.findFirst(url,"(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()){
            if (prgDialog != null && prgDialog.isShowing()) {
                prgDialog.dismiss();
            }

            Toast.makeText(getApplicationContext(), "Please Check URL. if correct!", Toast.LENGTH_LONG).show();

            return;
        }
        url = Utils.findFirst(url, "(http(s)?:\\/\\/[^\\s\"']+)");
        // The method is "get" and the body is empty, so PageFetchTask takes its read-only branch.
        new PageFetchTask().execute(url, "get", "");


    }

    /**
     * Filters the three lists and then shows the download dialog. Null and empty entries are
     * removed first, so toLowerCase below cannot fail on a null.
     */
    void mDialogAdvance(){
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));

        ArrayList<String> allUrls = new ArrayList<String>();
        if(imagelist.size()>0){
            for(int i=0;i<imagelist.size();i++){
                // Entries are kept only if they start with "http" in any letter case. Only image
                // entries also pass through Utils.unescape.
                if(imagelist.get(i).toLowerCase().startsWith("http")){
                    allUrls.add(Utils.unescape(imagelist.get(i)));
                }
            }
        }
        imagelist = allUrls;

        allUrls = new ArrayList<String>();
        for(int i=0;i<videolist.size();i++){
            if(videolist.get(i).toLowerCase().startsWith("http")){
                allUrls.add(videolist.get(i));
            }
        }
        videolist = allUrls;

        allUrls = new ArrayList<String>();
        for(int i=0;i<m3u8list.size();i++){
            if(m3u8list.get(i).toLowerCase().startsWith("http")){
                allUrls.add(m3u8list.get(i));
            }
        }
        m3u8list = allUrls;

        // The progress dialog is dismissed before the result dialog or the toast appears, whether
        // or not anything was found.
        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }

        if (videolist.size()>0||imagelist.size()>0||m3u8list.size()>0){

            FragmentManager fm = getSupportFragmentManager();

            newDownloadDialog downloadDialog = new newDownloadDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", imagelist);
            args.putStringArrayList("videolist", videolist);
            args.putStringArrayList("m3u8list", m3u8list);
            // Captions are capped at 200 characters: a 250-character caption keeps its first 200
            // characters.
            if (desc.length()>200){
                desc=desc.substring(0,200);
            }
            args.putString("desc",desc);
            downloadDialog.setArguments(args); // use this method to pass some info to the dialog
            try {
                downloadDialog.show(fm, "fragment_info");

            }catch (Exception ex){
                // If the first show throws, an empty transaction is committed with
                // commitAllowingStateLoss and show is tried once more. A second failure only
                // produces a toast.
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    downloadDialog.show(fm, "fragment_info");

                }
                catch (Exception ex1){
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();

                }

            }



        }
        else{

            Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insta);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_instaapi));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(instaapi.this,R.color.insta)));
        }

        // The ads resource picks the ad provider. "1" uses AdLoader, "2" uses the StartApp banner,
        // and "3" and any other value load nothing.
        if(getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                Random r = new Random();
                // nextInt(2) gives 0 or 1 with equal chance. So half the launches get a banner,
                // and the other half try the native ad.
                int i1 = r.nextInt(2);
                switch (i1) {
                    case 0:
                        AdLoader.loadBanner(instaapi.this, (LinearLayout) findViewById(R.id.unitads));
                        break;
                    case 1:
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        if(getResources().getString(R.string.admobNative).toLowerCase().equals("on")){
                            // A native ad of 280 by 150 is used only if Utils.pxToDp of the screen
                            // width, minus 70, is at least 280. If that call returns 360, then 290
                            // passes; if it returns 320, then 250 falls back to a banner.
                            if(Utils.pxToDp(screenWidth,instaapi.this)-70>=280) {
                                AdSize adSize = new AdSize(280, 150);
                                AdLoader.loadNative(instaapi.this, (LinearLayout) findViewById(R.id.unitads), adSize);
                            }else{
                                AdLoader.loadBanner(instaapi.this, (LinearLayout) findViewById(R.id.unitads));
                            }
                        }else{
                            AdLoader.loadBanner(instaapi.this, (LinearLayout) findViewById(R.id.unitads));
                        }
                        break;
                }
            } catch (Exception e) {
                // Any failure in the chosen ad path falls back to a plain banner. A second failure
                // is swallowed.
                try{
                    AdLoader.loadBanner(instaapi.this, (LinearLayout) findViewById(R.id.unitads));

                }catch (Exception ex){
                    ex.getStackTrace();
                }
            }
        }
        else if(getResources().getString(R.string.ads).toLowerCase().equals("2")){
            try{
                StartAppSDK.init(this, AdConstants.appId,true);
                LinearLayout bnr = (LinearLayout) findViewById(R.id.unitads);
                Banner startAppBanner = new Banner(this);
                bnr.addView(startAppBanner);

            }catch (Exception e){
                e.getStackTrace();
            }

        }
        else if(getResources().getString(R.string.ads).toLowerCase().equals("3")){

        }


        example = (TextView) findViewById(R.id.example);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.instagram.com/p/XXXXXXXX", Html.FROM_HTML_MODE_LEGACY));
        } else {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.instagram.com/p/XXXXXXXX"));
        }
        textField = (EditText) findViewById(R.id.webobo);
        paste = (Button) findViewById(R.id.btndl);
        btnshow = (Button) findViewById(R.id.btnshow);
        clear = (Button) findViewById(R.id.clear);

        prgDialog = new ProgressDialog(this);
        prgDialog.setCancelable(false);


        // Runs a fetch on any editor action when the field is not empty. Unlike the buttons, this
        // path has no 2000 ms guard. Returning false lets the default action handling go on.
        textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(!v.getText().toString().isEmpty()){
                    url =UrlDecoder.decode(v.getText().toString());
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                return false;
            }
        });
        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is checked before mLastClickTime is updated, so an ignored tap does
                // not push the 2000 ms window back.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The clipboard text is decoded and put in the field, and url is then read back
                // from the field rather than from the clipboard.
                textField.setText(UrlDecoder.decode(Utils.getClipboardText(instaapi.this)));
                url =textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(textField!=null)
                    textField.setText("");
            }
        });
        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Unlike paste, this takes the field text as typed and decodes it.
                url =UrlDecoder.decode(textField.getText().toString());
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });

        // If the shared MainActivity.counter has reached 10 when this screen opens, the
        // interstitial is shown and the counter reset to 0. With AdLoader ads an unloaded
        // interstitial leaves the counter at 10 and requests a new one, so a later open can try
        // again.
        if(getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            if (MainActivity.counter == 10) {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.counter = 0;
                    MainActivity.mInterstitialAd.show();
                } else {
                    MainActivity.requestNewInterstitial();
                }
            }
        }
        else if(getResources().getString(R.string.ads).toLowerCase().equals("2")){
            if (MainActivity.counter == 10) {
                MainActivity.counter = 0;
                MainActivity.startAppAd.showAd();
                MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);

            }
        }




        // Removing the extra after use keeps the onResume check, which runs right after onCreate,
        // from starting a second fetch of the same link.
        if(getIntent().hasExtra("sharedurl")){
            textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
            url =textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            getIntent().removeExtra("sharedurl");

        }
    }




    /**
     * Fetches params[0] with method params[1], sending params[2] as the body for "post". It
     * returns the body text, or "" when reading fails.
     */
    private class PageFetchTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // The thread policy is set to allow all operations on this worker thread before the
            // network calls.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StringBuilder result = new StringBuilder("");
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                //set the request method
                conn.setRequestMethod(params[1].toUpperCase());
                // Both timeouts are 5500 ms. The same setup is repeated on the redirect connection
                // below, so a change here must be made in both places.
                conn.setReadTimeout(5500);
                conn.setConnectTimeout(5500);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                // getResponseCode sends the request. Only 301, 302 and 303 lead to one manual
                // follow of the Location header. Both connections get 5500 ms read and connect
                // timeouts.
                int status = conn.getResponseCode();
                boolean redirect = false;

                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }

                if (redirect) {

                    // get redirect url from "location" header field
                    String newUrl = conn.getHeaderField("Location");

                    // open the new connection again
                    url = new URL(newUrl);
                    // The first connection is closed before the new one opens. A missing Location
                    // header makes new URL throw; the IOException catch then returns the empty
                    // builder.
                    conn.disconnect();
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod(params[1].toUpperCase());
                    conn.setReadTimeout(5500);
                    conn.setConnectTimeout(5500);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);

                }
                // The post branch joins lines with no separator. The get branch keeps a "\n" after
                // each line, so the regexes in onPostExecute see line breaks only for get.
                if (params[1].toLowerCase().equals("post")) {
                    try {
                        conn.setDoOutput(true);
                        //Send request
                        DataOutputStream wr = new DataOutputStream(
                                conn.getOutputStream());
                        wr.writeBytes(params[2]);
                        wr.flush();
                        wr.close();
                        //Get Response
                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = rd.readLine()) != null) {
                            result.append(line);
                        }
                        rd.close();
                    } catch (Exception e) {
                        // A failure while sending or reading returns "" at once. The finally block
                        // still disconnects.
                        return "";
                    } finally {
                        conn.disconnect();
                    }


                } else {
                    try {
                        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line;
                        while ((line = rd.readLine()) != null) {
                            result.append(line);
                            result.append("\n");
                        }
                        rd.close();
                    }catch (Exception e){
                        return "";
                    }
                    finally {
                        conn.disconnect();
                    }
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
            // The three patterns capture the content attribute of og:video and og:image meta tags,
            // and the first "caption" JSON value. For an empty page they run on "".
            html = s;
            videolist = Utils.findAll(html, "property=\"og:video\" content=\"([^\"]+)\"");
            imagelist = Utils.findAll(html, "property=\"og:image\" content=\"([^\"]+)\"");
            desc = Utils.findFirst(html,"\"caption\": \"([^\"]+)\"");

            // While the activity is started, the dialog is built at once. Otherwise mDialog is set
            // so onResume builds it after the activity comes back.
            if (active) {

                if(counter!=5)
                counter++;

                mDialogAdvance();
            } else {
                mDialog = true;
            }

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.instagram_menu, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        if (id == android.R.id.home) {


            final View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            finish();

            return true;
        }
        else if(id == R.id.go){
            // Opens the app with the package name given here through Utils.openApp, using the
            // application context.
            Utils.openApp("com.instagram.android", getApplicationContext());
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        // This is the same shared-link handling as in onCreate. It only fires if the intent still
        // carries the extra, and any exception is swallowed.
        try {
            if (getIntent().hasExtra("sharedurl")) {
                textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
                url =textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                getIntent().removeExtra("sharedurl");

            }
        }
        catch (Exception ex){
            ex.getStackTrace();
        }
        // This runs after any shared-link fetch has been started, and shows the result of a fetch
        // that finished while the activity was stopped. mDialog is cleared first so the dialog is
        // not built twice.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onResume, so a fetch that ends while the activity is started
        // but paused still builds the dialog at once.
        active = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }


    /**
     * Opens the guideapp activity with an explicit intent.
     */
    public void onclick(View view){
        startActivity(new Intent(this,guideapp.class));
    }

}
