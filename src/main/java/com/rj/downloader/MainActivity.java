/*
 * Main screen of the app: it fills a RecyclerView with ten downloader entries and wires a
 * navigation drawer and a toolbar menu that open other activities. It also loads ads according to
 * the "ads" string resource, where "1" selects one set of ad calls, "2" another, and any other
 * value loads none. On first launch it writes default preferences, including the download folder
 * on API 23 and above. A URL waiting in sharedFile.url is cleared and then routed by
 * sharedURLTransfer, from onCreate and again from onResume. onStart and onStop toggle the static
 * active flag.
 */
package com.rj.downloader;

import a.Utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import b.AdConstants;
import b.AdLoader;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate only when "ads" is "1"; requestNewInterstitial dereferences it, so that
     * setup must run first.
     */
    static InterstitialAd mInterstitialAd;
    /**
     * True between onStart and onStop of any MainActivity instance, since the field is static.
     */
    static boolean active;
    static int counter = 10;
    /**
     * Assigned in onCreate only when "ads" is "2"; onBackPressed uses it under the same condition,
     * so it is non-null there.
     */
    static StartAppAd startAppAd;
    public static ArrayList<Long> downloadid = new ArrayList<>();
    Button tumblr, dailymotion, keek, vine, vimeo, facebook, twitter, instagram, whatsapp, pinterest;

    private InterstitialBuilder interstitialBuilder;
    AlertDialog.Builder builder;
    private RecyclerView mRecyclerView;

    /**
     * Builds a default request and starts loading into the shared interstitial. It is called once
     * during setup and again from onAdClosed, so a new ad starts loading each time one is
     * dismissed.
     */
    static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * The first constructor argument runs from 1 to 10 but not in list order; list order,
     * alphabetical by title, is the display order. mRecyclerView must already be assigned, which
     * onCreate does just before calling this.
     */
    void loadMedia() {
        ArrayList<subLayoutMap> arrayList = new ArrayList<>();
        arrayList.add(new subLayoutMap(5, ContextCompat.getDrawable(this, R.drawable.dailymotionlogo), "Dailymotion Downloader", ContextCompat.getColor(this, R.color.daily)));
        arrayList.add(new subLayoutMap(10, ContextCompat.getDrawable(this, R.drawable.facelogo), "Facebook Downloader", ContextCompat.getColor(this, R.color.face)));
        arrayList.add(new subLayoutMap(2, ContextCompat.getDrawable(this, R.drawable.instagramlogo), "Instagram Downloader", ContextCompat.getColor(this, R.color.insta)));
        arrayList.add(new subLayoutMap(9, ContextCompat.getDrawable(this, R.drawable.keeklogo), "Keek Downloader", ContextCompat.getColor(this, R.color.k)));
        arrayList.add(new subLayoutMap(4, ContextCompat.getDrawable(this, R.drawable.pinterestlogo), "Pinterest Downloader", ContextCompat.getColor(this, R.color.pin)));
        arrayList.add(new subLayoutMap(6, ContextCompat.getDrawable(this, R.drawable.tumblrlogo), "Tumblr Downloader", ContextCompat.getColor(this, R.color.tumb)));
        arrayList.add(new subLayoutMap(3, ContextCompat.getDrawable(this, R.drawable.tweetlogo), "Twitter Downloader", ContextCompat.getColor(this, R.color.tweet)));
        arrayList.add(new subLayoutMap(7, ContextCompat.getDrawable(this, R.drawable.vimeologo), "Vimeo Downloader", ContextCompat.getColor(this, R.color.vim)));
        arrayList.add(new subLayoutMap(8, ContextCompat.getDrawable(this, R.drawable.vinelogo), "Vine Downloader", ContextCompat.getColor(this, R.color.vin)));
        arrayList.add(new subLayoutMap(1, ContextCompat.getDrawable(this, R.drawable.whatsapplogo), "Whatsapp Downloader", ContextCompat.getColor(this, R.color.whatsapp)));

        RecyclerView.Adapter<subLayoutClass.ViewHolder> adapter = new subLayoutClass(this, arrayList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {

        // Back handling has three stages: an open drawer only closes, then the exit interstitial
        // is tried, and only when it is not shown does the thank-you dialog appear.
        if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return;
        }
        // The exit ad finishes the activity itself when it closes (setFinishOnExit); without it
        // the dialog below stays on the open activity and its QUIT button finishes it.
        if (interstitialBuilder.show(this)) {
            return;
        }
        // Only in mode "2" is the second ad object told about the back press, and the dialog is
        // still built afterwards.
        if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            startAppAd.onBackPressed();
        }
        // Below Honeycomb the two-argument constructor is not used; above it a theme argument is
        // passed.
        builder = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new AlertDialog.Builder(this) : new AlertDialog.Builder(this, -3);
        builder.setTitle("Thank You");
        builder.setMessage("Thank You For Using Our Application Please Give Us Your Suggestions and Feedback ");
        // RATE US opens the store page through a view intent and leaves this activity running.
        builder.setNegativeButton("RATE US", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                Toast.makeText(MainActivity.this, "Thank you for your Rating", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setPositiveButton("QUIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Order matters here: the ad container and toolbar need the layout, the preferences written on
     * first launch are read later in this method, and loadMedia needs the RecyclerView set up just
     * before it.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dailymotion = (Button) findViewById(R.id.help);
        facebook = (Button) findViewById(R.id.help);
        instagram = (Button) findViewById(R.id.help);

        // Preloaded at creation so that onBackPressed can show it without waiting.
        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.EXIT)
                .setFinishOnExit(this).preload(this);

        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                // nextInt(2) yields 0 or 1, so each branch has an even chance: 0 always loads a
                // banner, 1 may load a native ad.
                switch (new Random().nextInt(2)) {
                    case 0:
                        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        break;
                    case 1:
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // Unless admobNative is "on" and the width test passes, this branch also
                        // ends with a banner.
                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                            // The 280x150 size is used only when Utils.pxToDp of the width, minus 70, is
                            // at least 280. For example, a result of 360 leaves 290 and qualifies,
                            // while 340 leaves 270 and takes the one-argument call.
                            if (Utils.pxToDp(displayMetrics.widthPixels, this) - 70.0f >= 280.0f) {
                                AdLoader.loadNative(this, (LinearLayout) findViewById(R.id.unitads), new AdSize(280, 150));
                                break;
                            }
                            AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                            break;
                        }
                        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                        break;
                }
            } catch (Exception e) {
                // Any exception while picking or loading the ad leads to one more banner attempt,
                // and a second failure is caught and dropped.
                try {
                    AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.unitads));
                } catch (Exception e2) {
                    e2.getStackTrace();
                }
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                // The SDK is initialised before the Banner view is created and added to the same
                // container.
                StartAppSDK.init(this, AdConstants.appId, true);
                ((LinearLayout) findViewById(R.id.unitads)).addView(new Banner(this));
            } catch (Exception e3) {
                e3.getStackTrace();
            }
        }

        SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        // The key is spelled "isFistTime" and must stay identical to the one written below, or
        // this block would run on every launch.
        if (prefs.getBoolean("isFistTime", true)) {

            String downloaddirpath = getResources().getString(R.string.foldername), sharedpath;
            SharedPreferences.Editor editor = prefs.edit();
            // Below API 23 no folder is created and pref_dir is not written by this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    sharedpath = Environment.getExternalStorageDirectory() + File.separator + downloaddirpath;
                    // File.mkdir creates only the last path element; the path is stored whether or
                    // not creation succeeded.
                    if (!(new File(sharedpath)).exists()) {
                        (new File(sharedpath)).mkdir();
                    }
                    editor.putString(getResources().getString(R.string.pref_dir), sharedpath);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            editor.putBoolean("isFistTime", false);
            // Because this stores false, the notification check further down, whose default is
            // true, shows nothing after first launch until the setting is changed elsewhere.
            editor.putBoolean(getResources().getString(R.string.pref_notification), false);
            editor.putBoolean(getResources().getString(R.string.pref_notificationdownloader), true);
            editor.apply();
        }

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState is called after the listener is added so the toolbar icon matches the drawer's
        // current state.
        actionBarDrawerToggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);


        // The interstitial is set up after the banner code. Its close listener reloads it, keeping
        // one ad loading for the next showing.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AdConstants.interstitialId);
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    MainActivity.requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            startAppAd = new StartAppAd(this);
        }

        if (prefs.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {

                Utils.showNotification(getResources().getString(R.string.app_name), "Click here to start download video!" , R.mipmap.ic_launcher,this, MainActivity.class);

            } catch (Exception e7) {
                e7.getStackTrace();
            }
        }

        try {
            // The URL is cleared before routing, so onResume, which runs right after onCreate,
            // does not route it a second time. A null URL throws, and the catch skips routing.
            if (!sharedFile.url.isEmpty()) {
                String sharedUrl = sharedFile.url;
                sharedFile.url = "";
                sharedURLTransfer(sharedUrl);
            }
        } catch (Exception e8) {
            e8.getStackTrace();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Entries keep a fixed size, and a vertical LinearLayoutManager lays them out one per row.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadMedia();
    }

    /**
     * Inflates the toolbar menu; its items are handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each drawer item opens an activity, an external intent or the exit dialog. The drawer is
     * closed after any item, known or not, and the method always returns true, marking the item as
     * handled.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Intent intent;
        if (itemId == R.id.queue) {
            intent = new Intent(this, queue.class);
            startActivity(intent);
        } else if (itemId == R.id.myvideo) {
            intent = new Intent(this, recyclerview.class);
            startActivity(intent);
        } else if (itemId == R.id.settings) {
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.help) {
            intent = new Intent(this, guideapp.class);
            startActivity(intent);
        } else if (itemId == R.id.rateus) {
            try {
                // The market scheme is tried first; if no activity handles it,
                // ActivityNotFoundException leads to the https store page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (itemId == R.id.sharethisapp) {
            Utils.shareText("Best Downloader to download Videos & Images from Facebook, Instagaram, Pinterest, Twitter and many more... \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n", this);
        } else if (itemId == R.id.moreapp) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.developer))));
            } catch (ActivityNotFoundException e2) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.developer))));
            }
        } else if (itemId == R.id.quit) {
            // Same dialog as onBackPressed, but with a line break in the message and the finish
            // button labelled EXIT.
            builder = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new AlertDialog.Builder(this) : new AlertDialog.Builder(this, -3);
            builder.setTitle("Thank You");
            builder.setMessage("Thank You For Using Our Application \nPlease Give Us Your Suggestions and Feedback ");
            builder.setNegativeButton("RATE US", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                    Toast.makeText(MainActivity.this, "Thank you for your Rating", Toast.LENGTH_SHORT).show();
                }
            });
            builder.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        } else if (itemId == R.id.privacy) {
            // If no app can handle the view intent, the exception is caught and nothing opens.
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy.example/home"));
                startActivity(intent);
            } catch (Exception es) {
                es.getStackTrace();
            }
        } else if (itemId == R.id.feedback) {
            try {
                // ACTION_SENDTO with a mailto URI targets mail apps; the package name is
                // URI-encoded before being appended to the subject.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@mail.example?subject= 'Dot Downloader'  " + Uri.encode(getPackageName())));
                startActivity(intent);
            } catch (Exception er) {
                er.getStackTrace();
            }
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each toolbar item maps to one activity class, which is started after the switch. Unknown ids
     * go to the superclass, whose result is returned unchanged.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {


        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.godailymotion:
                intent = new Intent(this, dailymotion.class);
                break;
            case R.id.gofacebook2:
                intent = new Intent(this, facebook2.class);
                break;
            case R.id.gohelp:
                intent = new Intent(this, guideapp.class);
                break;
            case R.id.goinstagram:
                intent = new Intent(this, instaapi.class);
                break;
            case R.id.gokeek:
                intent = new Intent(this, keek.class);
                break;
            case R.id.gopinterest:
                intent = new Intent(this, pinterest.class);
                break;
            case R.id.gotumblr:
                intent = new Intent(this, tumblr.class);
                break;
            case R.id.gotwitter:
                intent = new Intent(this, tweetapi.class);
                break;
            case R.id.govimeo:
                intent = new Intent(this, vimeo.class);
                break;
            case R.id.govine:
                intent = new Intent(this, vine.class);
                break;
            case R.id.gowhatsapp:
                intent = new Intent(this, whatsappapi.class);
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        startActivity(intent);
        return true;
    }

    public void onPause() {
        super.onPause();

    }

    /**
     * Handles a URL that was set while this activity already existed. It is cleared before
     * routing, as in onCreate, so each URL is routed once.
     */
    public void onResume() {
        super.onResume();
        try {
            if (!sharedFile.url.isEmpty()) {
                String sharedUrl = sharedFile.url;
                sharedFile.url = "";
                sharedURLTransfer(sharedUrl);
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    protected void onStart() {
        super.onStart();
        active = true;
    }

    protected void onStop() {
        super.onStop();
        active = false;
    }

    public void onclick(View view) {


    }

    void sharedURLTransfer(String url) {
        Intent intent;
        if (url.toLowerCase().contains("twitter.com")) {
            intent = new Intent(this, tweetapi.class);
        } else if (url.toLowerCase().contains("instagram.com")) {
            intent = new Intent(this, instaapi.class);
        } else if (url.toLowerCase().contains("pinterest.com") || url.toLowerCase().contains("pin.it")) {
            intent = new Intent(this, pinterest.class);

        } else if (url.toLowerCase().contains("dailymotion.com") || url.toLowerCase().contains("dai.ly")) {
            intent = new Intent(this, dailymotion.class);
        } else if (url.toLowerCase().contains("keek.com") || url.toLowerCase().contains("www.k.to")) {
            intent = new Intent(this, keek.class);
        } else if (url.toLowerCase().contains("tumblr.com")) {
            intent = new Intent(this, tumblr.class);
        } else if (url.toLowerCase().contains("vimeo.com")) {
            intent = new Intent(this, vimeo.class);
        } else if (url.toLowerCase().contains("vine.co")) {
            intent = new Intent(this, vine.class);
        } else {
            return;
        }
        // The target activity receives the URL as given, not the lowercased copy, under the key
        // "sharedurl".
        intent.putExtra("sharedurl", url);
        startActivity(intent);
    }
}
