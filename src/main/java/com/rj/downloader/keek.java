/*
 * An Android screen that takes a link from its text field, the clipboard or a shared intent, pulls
 * out the id that follows "/keek/", builds one video address and one thumbnail address from it,
 * and hands them to newDownloadDialog. Each entry point sets url, shows the progress dialog and
 * calls asynReadyToRun. That method either shows results at once through mDialogAdvance or, when
 * no instance is started, sets the static mDialog flag so that onResume shows them later. The
 * static active flag is kept by onStart and onStop. onCreate also wires the buttons and, based on
 * the ads string resource, loads a banner or native ad and may show an interstitial through
 * MainActivity's shared counter.
 */
package com.rj.downloader;

import a.Utils;
import a.UrlDecoder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class keek extends AppCompatActivity {
    /**
     * Static, so every instance shares it; it is true between onStart and onStop, and
     * asynReadyToRun and onResume read it to decide whether results can be shown now.
     */
    static boolean active = false;
    /**
     * Starts at 5, and asynReadyToRun raises it only while it is not 5.
     */
    static int counter = 5;
    /**
     * Set by asynReadyToRun when results are ready but no instance is started; onResume clears it
     * and shows the pending results.
     */
    static boolean mDialog = false;
    Button btnshow;
    Button clear;
    TextView example;
    Button past;
    ProgressDialog prgDialog;
    EditText textField;
    String desc = "";
    String url = "";
    /**
     * These lists are filled by asynReadyToRun, and mDialogAdvance replaces each one with a
     * filtered copy before passing it to the dialog.
     */
    ArrayList<String> videolist = new ArrayList<>();
    ArrayList<String> imagelist = new ArrayList<>();
    ArrayList<String> m3u8list = new ArrayList<>();
    /**
     * The paste and show buttons share this value, so a press within 2000 ms of the last accepted
     * press on either button is ignored. Example: paste at 10000 ms and show at 11500 ms drops the
     * show press, while show at 12000 ms runs.
     */
    private long mLastClickTime = 0;

    /**
     * Acts on any editor action while the field is not empty, and has no 2-second guard; returning
     * false lets the field's default action handling go on.
     */
    class EditorListener implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (!v.getText().toString().isEmpty()) {
                keek.this.url = UrlDecoder.decode(v.getText().toString());
                keek.this.prgDialog.setMessage("Loading...");
                keek.this.prgDialog.show();
                keek.this.asynReadyToRun();
            }
            return false;
        }
    }

    /**
     * Puts the decoded clipboard text into the field, then reads url back from the field, so url
     * matches what the user sees.
     */
    class PasteClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - keek.this.mLastClickTime >= 2000) {
                keek.this.mLastClickTime = SystemClock.elapsedRealtime();
                keek.this.textField.setText(UrlDecoder.decode(Utils.getClipboardText(keek.this)));
                keek.this.url = keek.this.textField.getText().toString();
                keek.this.prgDialog.setMessage("Loading...");
                keek.this.prgDialog.show();
                keek.this.asynReadyToRun();
            }
        }
    }

    class ClearClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (keek.this.textField != null) {
                keek.this.textField.setText("");
            }
        }
    }

    class ShowClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - keek.this.mLastClickTime >= 2000) {
                keek.this.mLastClickTime = SystemClock.elapsedRealtime();
                keek.this.url = UrlDecoder.decode(keek.this.textField.getText().toString());
                keek.this.prgDialog.setMessage("Loading...");
                keek.this.prgDialog.show();
                keek.this.asynReadyToRun();
            }
        }
    }

    /**
     * Hides the keyboard of the focused view, narrows url to a link, stops with a toast if there
     * is none, then fills videolist and imagelist from the id and shows or defers the results.
     */
    void asynReadyToRun() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Callers set url (decoded); only its first http or https link is kept, so words around it
        // stay out of the id below.
        this.url = Utils.findFirst(this.url, "(http(s)?:\\/\\/[^\\s\"']+)");
        // With no link the progress dialog is dismissed here, because mDialogAdvance, which
        // normally dismisses it, is not reached on this path.
        if (Utils.findFirst(this.url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()) {
            if (this.prgDialog != null && this.prgDialog.isShowing()) {
                this.prgDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please Check Url. if correct!", Toast.LENGTH_LONG).show();
            return;
        }
        // The id is the text after "/keek/" up to a "?". Example: a link ending in
        // /keek/abc123?x=1 gives abc123, which then names both the .mp4 video and the thumbnail.
        String id = Utils.findFirst(this.url, "/keek/([^\\?]+)");
        // Both lists are cleared on each run so earlier results do not carry over; with an empty
        // id they stay empty and mDialogAdvance shows the no-result toast.
        this.videolist.clear();
        this.imagelist.clear();
        if (!id.isEmpty()) {
            this.videolist.add("https://keekugc.cachefly.net/keek/video/" + id + ".mp4");
            this.imagelist.add("https://keekugc.cachefly.net/keek/thumbnail/" + id);
        }
        // When an instance is started, the results are shown now. Otherwise, as when onCreate
        // calls this before onStart, mDialog defers them to onResume.
        if (active) {
            if (counter != 5) {
                counter++;
            }
            mDialogAdvance();
            return;
        }
        mDialog = true;
    }

    /**
     * Keeps only entries starting with "http" in any case, and passes image entries through Utils.unescape.
     * It replaces each list with a new one, dismisses the progress dialog, and shows the download
     * dialog or a no-result toast.
     */
    void mDialogAdvance() {
        ArrayList<String> listval = new ArrayList<>();
        // Arrays.asList(null, "") makes removeAll drop every null entry and every empty-string
        // entry.
        this.imagelist.removeAll(Arrays.asList(null, ""));
        this.videolist.removeAll(Arrays.asList(null, ""));
        this.m3u8list.removeAll(Arrays.asList(null, ""));
        if (this.imagelist.size() > 0) {
            int i = 0;
            while (i < this.imagelist.size()) {
                if (this.imagelist.get(i).toLowerCase().startsWith("http")) {
                    listval.add(Utils.unescape(this.imagelist.get(i)));
                }
                i++;
            }
        }
        this.imagelist = listval;
        listval = new ArrayList<>();
        for (int j = 0; j < this.videolist.size(); j++) {
            if (this.videolist.get(j).toLowerCase().startsWith("http")) {
                listval.add(this.videolist.get(j));
            }
        }
        this.videolist = listval;
        listval = new ArrayList<>();
        for (int k = 0; k < this.m3u8list.size(); k++) {
            if (this.m3u8list.get(k).toLowerCase().startsWith("http")) {
                listval.add(this.m3u8list.get(k));
            }
        }
        this.m3u8list = listval;
        // The progress dialog is dismissed before either outcome, so it never stays over the
        // download dialog or the toast.
        if (this.prgDialog != null && this.prgDialog.isShowing()) {
            this.prgDialog.dismiss();
        }
        if (this.videolist.size() > 0 || this.imagelist.size() > 0 || this.m3u8list.size() > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            newDownloadDialog newDownloadDialog = new newDownloadDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", this.imagelist);
            args.putStringArrayList("videolist", this.videolist);
            args.putStringArrayList("m3u8list", this.m3u8list);
            // Caps the description at 200 characters; a 250-character text keeps its first 200.
            if (this.desc.length() > 200) {
                this.desc = this.desc.substring(0, 200);
            }
            args.putString("desc", this.desc);
            newDownloadDialog.setArguments(args);
            // DialogFragment.show commits a fragment transaction, which throws
            // IllegalStateException once the activity has saved its state. The retry commits an
            // empty transaction with commitAllowingStateLoss and tries once more, then falls back
            // to a toast.
            try {
                newDownloadDialog.show(fragmentManager, "fragment_info");
                return;
            } catch (Exception e) {
                try {
                    fragmentManager.beginTransaction().commitAllowingStateLoss();
                    newDownloadDialog.show(fragmentManager, "fragment_info");
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        Toast.makeText(getApplicationContext(), "There is No result to show. please try Other Link!", Toast.LENGTH_LONG).show();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keek);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_keek));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.k)));
        }
        // The ads string resource selects the ad mode: "1" for the AdLoader ads, "2" for the
        // StartApp banner, and "3" or any other value for no banner.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                Random r = new Random();
                // nextInt(2) returns 0 or 1, so each mode-1 start has an even chance of trying a
                // plain banner or the native path.
                switch (r.nextInt(2)) {
                    case 0:
                        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        break;
                    case 1:
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;
                        // Use the sized native ad only when the screen is wide enough for it
                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")
                                && Utils.pxToDp(width, this) - 70.0f >= 280.0f) {
                            AdLoader.loadNative(this, (LinearLayout) findViewById(R.id.unitads), new AdSize(280, 150));
                        } else {
                            AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // If any step of the mode-1 load throws, a plain banner is tried once more, and a
                // second failure is swallowed.
                try {
                    AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                } catch (Exception e2) {
                    e2.getStackTrace();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                StartAppSDK.init(this, AdConstants.appId, true);
                ((LinearLayout) findViewById(R.id.unitads)).addView(new Banner(this));
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
        }
        this.example = (TextView) findViewById(R.id.example);
        // From Android N the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.example.setText(Html.fromHtml("<b><font>Example:</font></b>" + " https://www.k.to/keek/XXXXX", Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.example.setText(Html.fromHtml("<b><font>Example:</font></b>" + " https://www.k.to/keek/XXXXX"));
        }
        this.textField = (EditText) findViewById(R.id.webobo);
        this.past = (Button) findViewById(R.id.btndl);
        this.btnshow = (Button) findViewById(R.id.btnshow);
        this.clear = (Button) findViewById(R.id.clear);
        // It is not cancelable, so it stays on screen until asynReadyToRun or mDialogAdvance
        // dismisses it.
        this.prgDialog = new ProgressDialog(this);
        this.prgDialog.setCancelable(false);
        this.textField.setOnEditorActionListener(new EditorListener());
        this.past.setOnClickListener(new PasteClickListener());
        this.clear.setOnClickListener(new ClearClickListener());
        this.btnshow.setOnClickListener(new ShowClickListener());
        // MainActivity.counter is shared across screens. At 10, mode 1 shows a loaded interstitial
        // and resets the counter, or requests a new one and leaves the counter at 10 so that a
        // later start can try again.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            if (MainActivity.counter == 10) {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.counter = 0;
                    MainActivity.mInterstitialAd.show();
                } else {
                    MainActivity.requestNewInterstitial();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2") && MainActivity.counter == 10) {
            MainActivity.counter = 0;
            MainActivity.startAppAd.showAd();
            MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        }
        // A link shared into the app arrives as this extra and is processed like a paste, only
        // without the click guard.
        if (getIntent().hasExtra("sharedurl")) {
            this.textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
            this.url = this.textField.getText().toString();
            this.prgDialog.setMessage("Loading...");
            this.prgDialog.show();
            asynReadyToRun();
            // The extra is removed once it has been handled, because onResume, which runs right
            // after onCreate, checks the same extra and would otherwise load it a second time.
            getIntent().removeExtra("sharedurl");
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.keek_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The keyboard is hidden before finish so it does not stay open over the previous
            // screen.
            case android.R.id.home:
                View view = getCurrentFocus();
                if (view != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                return true;
            // Opens the site's home page in whatever app handles ACTION_VIEW for a web link.
            case R.id.go:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.k.to"));
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Handles a shared link that is still present, then shows results that were deferred while no
     * instance was started.
     */
    public void onResume() {
        super.onResume();
        try {
            if (getIntent().hasExtra("sharedurl")) {
                this.textField.setText(UrlDecoder.decode(getIntent().getStringExtra("sharedurl")));
                this.url = this.textField.getText().toString();
                this.prgDialog.setMessage("Loading...");
                this.prgDialog.show();
                asynReadyToRun();
                getIntent().removeExtra("sharedurl");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // When both flags are set, mDialog is cleared before mDialogAdvance runs, so the deferred
        // results are shown only once.
        if (active & mDialog) {
            mDialog = false;
            mDialogAdvance();
        }
    }

    protected void onStart() {
        super.onStart();
        // Set here rather than in onResume, so results that finish between onStart and onResume
        // are shown at once instead of being deferred.
        active = true;
    }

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
