/*
 * Shows a GIF in a GifImageView, either from a file path in the "gif" extra or from the data URI
 * of an ACTION_VIEW intent with an image/ type. onCreate first loads a banner chosen by
 * R.string.ads, then derives the action-bar title from the file name, then hands the URI to the
 * view. Each step sits in its own try block, so a failure shows a toast or is ignored instead of
 * stopping the screen. When both sources are present, the "gif" extra is loaded last and wins.
 */
package com.rj.downloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import b.AdConstants;
import b.AdLoader;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class gifanimate extends AppCompatActivity {


    /**
     * Title shown when no file name can be derived from the intent.
     */
    String title = "playing ...";
    GifImageView gifView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifanimatedxml);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.unitads);
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {


            AdLoader.loadBanner(this, linearLayout);
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                StartAppSDK.init(this, AdConstants.appId, true);

                Banner startAppBanner = new Banner(this);
                linearLayout.addView(startAppBanner);
            } catch (Exception e) {
                e.getStackTrace();
            }

        }


        try {
            if (getIntent().hasExtra("gif")) {
                // Keeps the text after the last slash, cut before ".gif". Example:
                // "/sdcard/x/cat.gif" gives "cat"; a name without ".gif" is kept whole.
                title = getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/") + 1).split("\\.gif")[0];
            }
        } catch (Exception e) {
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();

        }
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // Only a view intent carrying an image/ MIME type is displayed; other intents leave
            // the view empty unless the "gif" extra is set.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    try {

                        title = (intent.getData().getPath()).substring((intent.getData().getPath()).lastIndexOf("/") + 1).split("\\.gif")[0];
                    } catch (Exception ignored) {
                    }

                    gifView = (GifImageView) findViewById(R.id.gif);
                    gifView.setImageURI(intent.getData());
                }
            }

        } catch (Exception ignored) {
        }


        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title); // set the top title

            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try {
            if (getIntent().hasExtra("gif")) {
                Uri imageUri ;
                // From API 24 (N) the file is exposed through a FileProvider content URI whose
                // authority is the package name plus ".provider". Older devices use a plain file
                // URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                     imageUri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                } else {
                    imageUri = Uri.fromFile(new File(Uri.parse( getIntent().getStringExtra("gif")).getPath()));
                }
                gifView = (GifImageView) findViewById(R.id.gif);
                gifView.setImageURI(imageUri);

            }
        } catch (Exception e) {
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up button simply closes the viewer.
                finish();
                return true;

            default:


                return super.onOptionsItemSelected(item);
        }
           }

}
