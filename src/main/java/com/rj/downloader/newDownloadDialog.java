/*
 * Builds one list from the image, video and stream links passed in the arguments and hands a
 * tapped link to DownloadManager, saving it under its last path segment in the chosen folder. Each
 * enqueued id goes into MainActivity.downloadid, which the queue screen reads.
 */
package com.rj.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a page's description and its image, video and stream links; choosing a link downloads it
 * into the folder stored under pref_dir.
 */
public class newDownloadDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_dialog, container, false);
        ((TextView) view.findViewById(R.id.desc)).setText(getArguments().getString("desc"));

        // Images come first, then videos, then streams; a tapped position indexes this same list,
        // so its order must match the adapter's.
        final ArrayList<String> links = new ArrayList<>();
        links.addAll(getArguments().getStringArrayList("imagelist"));
        links.addAll(getArguments().getStringArrayList("videolist"));
        links.addAll(getArguments().getStringArrayList("m3u8list"));

        ListView list = (ListView) view.findViewById(R.id.links);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, links));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                download(links.get(position));
            }
        });
        return view;
    }

    void download(String link) {
        Context context = getActivity();
        SharedPreferences prefs = context.getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE);
        Uri uri = Uri.parse(link);
        String name = uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(name);
        request.setDestinationUri(Uri.fromFile(new File(prefs.getString(getString(R.string.pref_dir), ""), name)));
        // A missing setting counts as on: the system then shows progress and a notice when the
        // download finishes; off hides it.
        request.setNotificationVisibility(prefs.getBoolean(getString(R.string.pref_notificationdownloader), true)
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id DownloadManager tracks the download by; storing it is what makes
        // the download appear in the queue screen.
        MainActivity.downloadid.add(manager.enqueue(request));
        Toast.makeText(context, "Downloading " + name, Toast.LENGTH_SHORT).show();
    }
}
