package com.rj.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives text shared from another app, keeps it in url and opens MainActivity, which routes it
 * to the right screen.
 */
public class sharedFile extends Activity {

    public static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            url = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
