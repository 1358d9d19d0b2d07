/*
 * Shows the files of a hidden statuses folder on external storage as a newest-first list, once
 * write-storage permission is in place. onCreate sets up the action bar, picks an ad layout from
 * the ads string resource, and prepares the RecyclerView. It then hands loadMedia to a
 * PermissionHelper as the work to run, with request code 123. onResume does the same again, so the
 * list is rebuilt whenever the screen returns. When permission is granted through the system
 * dialog, the activity restarts itself so that onCreate runs the load once more.
 */
package com.rj.downloader;

import a.PermissionHelper;
import a.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import b.AdConstants;
import b.AdLoader;

import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

//  whatsapp api

public class whatsappapi extends AppCompatActivity {

    /**
     * Created in onCreate before the permission helper is started. loadMedia dereferences it, so
     * any call to loadMedia must come after that setup.
     */
    private RecyclerView mRecyclerView;

    String whatsappStatus;
    File whatsappStatusFile;
    File file;

    Uri whatsappStatusUri;
    /**
     * Listing of the statuses folder. After a successful load it is sorted newest first and passed
     * to the adapter. Each call to listFiles assigns a new array here.
     */
    File whatsappStatusFiles [];
    /**
     * Must match the case in onRequestPermissionsResult, which is how the dialog's answer is
     * routed back to this activity.
     */
    final int CODE_REQUEST_PERMISSION_STORAGE = 123;
    PermissionHelper mPermission;

    /**
     * Works in two guarded stages. It first lists the folder only when external storage is mounted
     * and the path is a directory. It then sorts and shows the result only when the same checks
     * still hold and the listing is not null. If either stage is skipped, nothing on screen
     * changes and any earlier adapter stays in place.
     */
    void loadMedia(){
        whatsappStatus = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        whatsappStatusFile = new File(whatsappStatus);
        whatsappStatusUri = Uri.fromFile(whatsappStatusFile);
        String state = Environment.getExternalStorageState();
        ArrayList<String> mFile = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(state) && whatsappStatusFile.isDirectory()) {
            whatsappStatusFiles = whatsappStatusFile.listFiles();
            // listFiles returns null on an I/O error. That case is left for the second guard below
            // to reject.
            if (whatsappStatusFiles == null) {
                // Do nothing
            } else {
                int count=0;
                int totalFiles = whatsappStatusFiles.length;
                while (count < totalFiles) {
                    file = whatsappStatusFiles[count];
                    count++;
                    mFile.add(file.getName());
                }
            }
        }
        if ((whatsappStatusFiles) != null && Environment.MEDIA_MOUNTED.equals(state) && whatsappStatusFile.isDirectory())
        {
            // Orders by modification time, descending: a file modified at 200 comes before one
            // modified at 100. Equal times compare as 0, and Arrays.sort on objects is stable, so
            // such files keep their listing order.
            Arrays.sort(whatsappStatusFiles, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if(lhs.lastModified() > rhs.lastModified())
                    {
                        return -1;
                    }
                    else if(lhs.lastModified() < rhs.lastModified())
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }

            });
            // An existing but empty folder gives a zero-length array. The user then sees a toast
            // and the list is emptied.
            if (whatsappStatusFiles.length <= 0) {
                mRecyclerView.setAdapter(null);
                Toast.makeText(whatsappapi.this, "No items to display", Toast.LENGTH_LONG).show();
            }
            else
            {
                // A new adapter is built over the sorted array on each load, replacing any earlier
                // one.
                whatsappAdapter mAdapter = new whatsappAdapter(this, whatsappStatusFiles);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsappapi);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_whatsappapi));
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.whatsapp)));
        }
        // ads
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            // Reached only when the ads resource, lowercased, reads 1. nextInt(2) yields 0 or 1,
            // so the native-or-banner path and the plain-banner path are each picked at random.
            Random random = new Random();
            LinearLayout mAdLayout = null;
            try {
                int n = random.nextInt(2);
                switch (n) {
                    case 1:

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int widthPixels = metrics.widthPixels;
                        // The native layout is tried only when the admobNative resource reads on
                        // and the screen is wide enough. Every other outcome loads a banner into
                        // the same unitads container.
                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")){
                            // For example, if Utils.pxToDp returns 360, w is 290. That is at least 280,
                            // so the fixed 280x150 size is used. A result below 350 falls back to
                            // the other call.
                            float w = Utils.pxToDp(widthPixels,this) - 70;
                            if (w >= 280) {
                                mAdLayout = findViewById(R.id.unitads);
                                AdLoader.loadNative(this, mAdLayout, new AdSize(280, 150));
                            } else {
                                mAdLayout = findViewById(R.id.unitads);
                                AdLoader.loadBanner(this, mAdLayout);
                            }
                        }
                        else {
                            mAdLayout = findViewById(R.id.unitads);
                            AdLoader.loadBanner(this, mAdLayout);
                        }
                        break;

                    case 0:
                        mAdLayout = findViewById(R.id.unitads);
                        AdLoader.loadBanner(this, mAdLayout);
                        break;
                }
            } catch (Exception e) {
                // Any exception from the chosen path lands here, and a banner is tried once more.
                // A second failure is swallowed.
                try {
                    mAdLayout = findViewById(R.id.unitads);
                    AdLoader.loadBanner(this, mAdLayout);
                } catch (Exception ed) {
                    ed.getStackTrace();
                }
            }
        }
        // startapp
        else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            // Mode 2 initialises the StartApp SDK with the app id before adding its Banner view to
            // the same container. A failure only skips the ad.
            try {
                StartAppSDK.init(this, AdConstants.appId, true);
                LinearLayout mAdLayout = findViewById(R.id.unitads);
                mAdLayout.addView(new Banner(this));
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        // googleWB
        else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {

        }
        // Set up before the permission helper below, because loadMedia needs this view and its
        // layout manager.
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //permission
        Runnable runnable = new Runnable() {
            public void run() {
                loadMedia();
            }
        };
        // The runnable wraps loadMedia. The request code ties any dialog result to
        // onRequestPermissionsResult.
        mPermission = new PermissionHelper(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},runnable,CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.runOrRequest(this);
        // ads
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            // The interstitial appears only when the shared counter is exactly 10 and an ad is
            // loaded, and only then is the counter reset. Otherwise a new ad is requested and the
            // counter stays at 10, so the next visit tries again.
            if (MainActivity.counter == 10) {
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.counter =0;
                    MainActivity.mInterstitialAd.show();
                }
                else {
                    MainActivity.requestNewInterstitial();
                }
            }
        }
        else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            // In mode 2 the counter is reset and the ad is shown without a loaded check. The next
            // ad is then loaded in automatic mode.
            if (MainActivity.counter == 10) {
                MainActivity.counter=0;
                MainActivity.startAppAd.showAd();
                MainActivity.startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.whatsapp_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard from whichever view has focus before the screen closes. With
                // no focused view there is nothing to hide.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                return true;
            case R.id.go :
                // Passes the package name to Utils.openApp together with the application context.
                Utils.openApp("com.whatsapp", getApplicationContext());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case CODE_REQUEST_PERMISSION_STORAGE: {
                // An empty grantResults array counts as a refusal. Only the first result is
                // checked, matching the single permission requested.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Finishing and restarting with the same intent reruns onCreate, which
                    // prepares the list and loads the media now that access is granted.
                    finish();
                    startActivity(getIntent());
                } else {
                    mPermission.showDenied(this);
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In the activity lifecycle onCreate is followed by onResume, so on first launch the
        // helper is started twice. On later returns this alone rescans the folder, so files added
        // in the meantime show up.
        Runnable runnable = new Runnable() {
            public void run() {
                loadMedia();
            }
        };
        mPermission = new PermissionHelper(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},runnable,CODE_REQUEST_PERMISSION_STORAGE);
        mPermission.runOrRequest(this);
    }
    /**
     * Opens the guideapp screen. It takes a View so that it can serve as a click handler.
     */
    public void onclick(View v) {
        startActivity(new Intent(this, guideapp.class));
    }
}
