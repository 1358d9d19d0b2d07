/*
 * Reads each id in MainActivity.downloadid back from DownloadManager once when the screen opens,
 * keeping only those it still knows, and shows each title over a status line. The status is
 * queried again by state each time a row is drawn, so it is current at that moment rather than
 * fixed at load.
 */
package com.rj.downloader;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the downloads started from the download dialog (MainActivity.downloadid) with their title
 * and state.
 */
public class queue extends AppCompatActivity {

    /**
     * Kept as a field because state queries it for every row drawn.
     */
    DownloadManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        ArrayList<downloadinfo> downloads = new ArrayList<>();
        for (long id : MainActivity.downloadid) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            // An id the system no longer knows gives an empty cursor and is left out of the list.
            if (cursor.moveToFirst()) {
                downloads.add(new downloadinfo((int) id,
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)),
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE))));
            }
            // Closed on each pass, so no cursor stays open per id.
            cursor.close();
        }

        ListView list = (ListView) findViewById(R.id.list);
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText("No downloads in the queue");
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<downloadinfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, downloads) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                downloadinfo info = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(info.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(state(info.getId()));
                return row;
            }
        });
    }

    /**
     * The download's state as DownloadManager reports it now.
     */
    String state(long id) {
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        try {
            // The list is built once, so a row can outlive its record; a record deleted since then
            // shows as Removed.
            if (!cursor.moveToFirst()) {
                return "Removed";
            }
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                case DownloadManager.STATUS_PENDING:
                    return "Pending";
                case DownloadManager.STATUS_RUNNING:
                    long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Total size stays at -1 or 0 until it is known, and then only the word is
                    // shown. Otherwise, for 250 of 1000 bytes, 250*100/1000 gives 25%, truncated
                    // by integer division.
                    return total > 0 ? "Downloading " + (done * 100 / total) + "%" : "Downloading";
                case DownloadManager.STATUS_PAUSED:
                    return "Paused";
                case DownloadManager.STATUS_SUCCESSFUL:
                    return "Done";
                // STATUS_FAILED and any other status code land here.
                default:
                    return "Failed";
            }
        } finally {
            // Runs on every return path, the early Removed one included.
            cursor.close();
        }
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
