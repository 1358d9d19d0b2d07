/*
 * Shows a help screen where tapping one of ten service icons fills in a heading and a numbered
 * list of steps. onCreate binds the views once, then attaches one click listener to each icon;
 * each listener writes a fixed heading into _contenttext and the matching steps into _helptext,
 * and tints both with that service's colour resource. Every listener writes to the same two text
 * views, so the screen always shows the guide for the icon tapped last. onOptionsItemSelected
 * closes the screen when the action bar's up arrow is pressed.
 */
package com.rj.downloader;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The class keeps no state beyond its view references and writes nothing to savedInstanceState.
 */
public class guideapp extends AppCompatActivity {

    /**
     * These are the ten tappable icons. Each one gets its own listener in onCreate and is not read
     * after that.
     */
    ImageView _dailymotion , _facebook , _instagram , _keek , _pinterest , _tumblr , _twitter , _vimeo , _vine , _whatsapp;
    /**
     * These two text views are shared by every listener: _contenttext holds the heading and
     * _helptext holds the steps.
     */
    TextView _contenttext , _helptext;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.gudieapp);

        // getSupportActionBar returns null when the theme has no action bar. The guard avoids a
        // NullPointerException on the three calls inside it.
        if (getSupportActionBar() != null)
        {
            // Shows the up arrow. A press on it arrives in onOptionsItemSelected as
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_help));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The icon lookups are not null-checked. Each of these ids must exist in
        // R.layout.gudieapp, or the matching setOnClickListener call below throws a
        // NullPointerException.
        _dailymotion = (ImageView) findViewById(R.id.dailymotion);
        _facebook = (ImageView) findViewById(R.id.facebook);
        _instagram = (ImageView) findViewById(R.id.instagram);
        _keek = (ImageView) findViewById(R.id.keek);
        _pinterest = (ImageView) findViewById(R.id.pinterest);
        _tumblr = (ImageView) findViewById(R.id.tumblr);
        _twitter = (ImageView) findViewById(R.id.twitter);
        _vimeo = (ImageView) findViewById(R.id.vimeo);
        _vine = (ImageView) findViewById(R.id.vine);
        _whatsapp = (ImageView) findViewById(R.id.whatsapp);
        // The text views, unlike the icons, are null-checked inside every listener. If either is
        // missing, taps leave the screen unchanged instead of crashing.
        _contenttext = (TextView) findViewById(R.id.content_text);
        _helptext = (TextView) findViewById(R.id.help_text);

        // Every listener follows the same shape: set the heading, then write the steps only if
        // _helptext exists, and colour each view only on API 23 and above.
        _dailymotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("DailyMotion");
                    // Context.getColor(int) exists only from API 23 (M). On older devices both
                    // views keep the text colour the layout gives them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.daily));
                    if (_helptext != null)
                    {
                        // The steps are joined with " \n \n " so a blank line sits between
                        // numbered steps. The leading " \n " pushes the first step down one line.
                        _helptext.setText(" \n 1:- Go to DailyMotion app. " +
                                "\n \n 2:- Click in 3 dots button from the menu click share " +
                                "\n \n 3:- In share Option choose our App " +
                                "\n \n 4:- A dialog will pop up than you can save any videos to share it later");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.daily));
                    }
                }
            }
        });

        // This listener uses the same steps as the other copy-link flow. The user copies a share
        // URL, pastes it into the app, and downloads from the dialog that pops up.
        _facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("FaceBook");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.face));
                    if (_helptext != null)
                    {
                        // Five steps are written, built from string literals joined with + so each
                        // step stays on its own source line.
                        _helptext.setText(" \n 1:- Go to Facebook. " +
                                "\n \n 2:- Click the 3 dots in menu than choose Copy Share URL. " +
                                "\n \n 3:- Back to our Instagram downloader and click Paste Button. " +
                                "\n \n 4:- When the dialog popup than click the download icon. " +
                                "\n \n 5:- It will start downloading video / image. ");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.face));
                    }
                }
            }
        });
        // Unlike the other listeners, the whole step text here is one long literal, but it uses
        // the same " \n \n " spacing.
        _instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Instagram");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.insta));
                    if (_helptext != null)
                    {
                        _helptext.setText(" \n 1:- Go to Instagram. \n \n 2:- Click the 3 dots in menu than choose Copy Share URL.  \n \n 3:- Back to our Instagram downloader and click Paste Button. \n \n 4:- When the dialog popup than click the download icon. \n \n 5:- It will start downloading video / image. ");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.insta));
                    }
                }
            }
        });
        // This guide describes a website flow: the user copies the video's address by hand and
        // pastes it into the app.
        _keek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Keek");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.k));
                    if (_helptext != null)
                    {
                        // The first literal holds two steps, so the "\n \n 2:-" separator sits
                        // inside it rather than at the start of the next literal.
                        _helptext.setText(" \n 1:- Go to Keek website. \n \n 2:- Go to video you want to downlaod. " +
                                "\n \n 3:- Copy the URL Address of the video and past it into our app. " +
                                "\n \n 4:- When the dialog popup than click the download icon. " +
                                "\n \n 5:- It will start downloading video.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.k));
                    }
                }
            }
        });
        // This guide describes a share-sheet flow that saves images only. The user long-presses a
        // photo and picks this app as the share target.
        _pinterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Pinterest");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.pin));
                    if (_helptext != null)
                    {
                        _helptext.setText(" \n 1:- Go to Pinterest App. " +
                                "\n \n 2:- Hold click on Photo you want to save and click share Icon. " +
                                "\n \n 3:- In share Option choose our App. " +
                                "\n \n 4:- When the dialog popup than click the download icon. " +
                                "\n \n 5:- It will start downloading image.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.pin));
                    }
                }
            }
        });
        // This guide describes a share-sheet flow for video or images, started from the service's
        // send or share button.
        _tumblr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Tumblr");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.tumb));
                    if (_helptext != null)
                    {
                        _helptext.setText(" \n 1:- Go to Tumblr App. " +
                                "\n \n 2:- Click on Triangle / Send / Share button. " +
                                "\n \n 3:- In share Option choose our App " +
                                "\n \n 4:- When the dialog popup than click the download icon. " +
                                "\n \n 5:- It will start downloading video / images.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.tumb));
                    }
                }
            }
        });
        // This is the only guide with six steps. Copying the link and pasting it are listed as
        // separate steps.
        _twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Twitter");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.tweet));
                    if (_helptext != null)
                    {
                        // The first literal ends with "\n" and the next starts with " \n".
                        // Together they give the same blank-line spacing as the other guides, just
                        // split across two literals.
                        _helptext.setText(" \n 1:- Go to Twitter App. \n" +
                                " \n 2:- Find the post that you want to download image or video, click on arrow icon. " +
                                "\n \n 3:- When you click arrow icon choose Copy link to Tweet. " +
                                "\n \n 4:- Back to our Twitter downloader and click Paste Button. " +
                                "\n \n 5:- When the dialog popup than click the download icon. " +
                                "\n \n 6:- It will start downloading video / images.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.tweet));
                    }
                }
            }
        });
        // This guide describes a share-sheet flow for video, started from the three-dot menu.
        _vimeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Vimeo");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.vim));
                    if (_helptext != null)
                    {
                        _helptext.setText(" \n 1:- Go to Vimeo App. \n \n 2:- Click in 3 dots button from the menu click share. " +
                                "\n \n 3:- In share Option choose our App. " +
                                "\n \n 4:- When the dialog popup than click the download icon. " +
                                "\n \n 5:- It will start downloading video.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.vim));
                    }
                }
            }
        });
        // This guide describes the same copy-the-URL website flow as the Keek guide, with only the
        // heading and colour changed.
        _vine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Vine");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.vin));
                    if (_helptext != null)
                    {
                        // The line break between steps 1 and 2 is split across two literals, as in
                        // the Twitter text.
                        _helptext.setText(" \n 1:- Go to Vine website. \n" +
                                " \n 2:- Go to video you want to downlaod. " +
                                "\n \n 3:- Copy the URL Address of the video and past it into our app. " +
                                "\n \n 4:- When the dialog popup than click the download icon. " +
                                "\n \n 5:- It will start downloading video.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.vin));
                    }
                }
            }
        });

        // This is the only guide with four steps and no link or share step. It tells the user to
        // view statuses in the other app first, then download them from this one.
        _whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_contenttext != null)
                {
                    _contenttext.setText("Whatsapp");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        _contenttext.setTextColor(getColor(R.color.whatsapp));
                    if (_helptext != null)
                    {
                        // Steps 3 and 4 share a single literal. The spacing matches the other
                        // guides.
                        _helptext.setText(" \n 1:- Go to whatsApp app first to view status Tab. " +
                                "\n \n 2:- Once you have seen Status in whatsApp. " +
                                "\n \n 3:- Than back to our App. \n \n 4:- Now you can easily save any video or image by clicking download button.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            _helptext.setTextColor(getColor(R.color.whatsapp));
                    }
                }
            }
        });


    }

    /**
     * Only the up arrow is handled here. Any other item goes to the superclass so default menu
     * handling still applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // hide the keyboard before leaving
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // The flag value 0 asks for a plain hide with no extra conditions.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning true after finish marks the event as consumed, so the superclass does
                // not handle the up press a second time.
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
