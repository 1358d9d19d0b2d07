/*
 * Lists the files of the folder stored under pref_dir, newest modification time first, and opens a
 * tapped file according to its name. The names shown and the files opened sit in two lists in the
 * same order, so a row's position picks its file.
 */
package com.rj.downloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * My videos: the files in the download folder, newest first. A GIF opens in gifanimate, another
 * image in imageview, anything else in the app that views it.
 */
public class recyclerview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String dir = getSharedPreferences(getString(R.string.pref_appname), MODE_PRIVATE).getString(getString(R.string.pref_dir), "");
        // listFiles returns null when the path is missing or not a directory; that becomes an
        // empty list, so the empty view shows.
        File[] listed = new File(dir).listFiles();
        final ArrayList<File> files = new ArrayList<>(listed == null ? Collections.<File>emptyList() : Arrays.asList(listed));
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Arguments are reversed for descending order: a file changed at 2000 ms sorts
                // before one changed at 1000 ms.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        ListView list = (ListView) findViewById(R.id.list);
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText("No downloaded files yet");
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(files.get(position));
            }
        });
    }

    void open(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Intent intent;
        // Checked before the image test, because a .gif name would also match image/ and go to the
        // still-image viewer.
        if (file.getName().toLowerCase().endsWith(".gif")) {
            intent = new Intent(this, gifanimate.class).putExtra("gif", file.getPath());
        } else if (type != null && type.startsWith("image/")) {
            intent = new Intent(this, imageview.class).putExtra("src", Uri.fromFile(file).toString());
        } else {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "video/*" : type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
