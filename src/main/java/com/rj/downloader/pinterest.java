/*
 * Reuses the inherited screen's whole set-up and changes only what it shows: the action-bar title
 * and colour and the example link, plus a menu item that opens the service's app or its store
 * page.
 */
package com.rj.downloader;

import a.Utils;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.MenuItem;

/**
 * Pinterest downloader: the dailymotion screen's whole flow (og:image, description and mp4 links),
 * with its own title, colour, example and app.
 */
public class pinterest extends dailymotion {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the inherited layout, the example view included, exists before its text
        // and the bar are changed.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_pinterest));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.pin)));
        }
        example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.pinterest.com/pin/XXXX"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.go) {
            Utils.openApp("com.pinterest", getApplicationContext());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
