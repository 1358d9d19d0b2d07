/*
 * Displays one image, loaded by Picasso from the launching Intent's "src" extra, below a banner ad
 * chosen by the "ads" string resource. Any failure, or a missing extra, shows a short toast
 * instead of crashing, and the up arrow closes the screen.
 */
package com.rj.downloader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import b.AdConstants;
import b.AdLoader;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class imageview extends AppCompatActivity {

    ImageView imageView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.unitads);
        // the "ads" string resource selects the ad provider
        if (getResources().getString(R.string.ads).toLowerCase().equals("1"))
        {
            // The value "1" hands the banner container to AdLoader.loadBanner. Any value other
            // than "1" or "2" leaves the container empty.
            AdLoader.loadBanner(this, layout);
        }
        else if (getResources().getString(R.string.ads).toLowerCase().equals("2"))
        {
            try
            {
                // The SDK must be initialised before the Banner is built. Any exception from
                // either step is swallowed, so the image below still loads without an ad.
                StartAppSDK.init(this, AdConstants.appId, true);
                layout.addView(new Banner(this));
            }
            catch (Exception e){e.getStackTrace();}
        }
        imageView = (ImageView) findViewById(R.id.imagetoshow);
        try
        {
            // A missing "src" extra shows the toast, and the ImageView is left as the layout
            // defines it.
            if (getIntent().hasExtra("src"))
            {
                Picasso.with(this).load(getIntent().getStringExtra("src")).into(imageView);
            }
            else
            {
                Toast.makeText(this, "ops. nothing to show here!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.getStackTrace();
            Toast.makeText(this, "ops. nothing to show here!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Unlike the help screen, this screen finishes directly without hiding the
                // keyboard, since it has no input fields of its own.
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
