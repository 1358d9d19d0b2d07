/*
 * Binds one row per file of the array it is given, loading a preview with Picasso only for names
 * whose guessed type is an image. Tapping a row's save button copies that file byte for byte into
 * the pref_dir folder under the source's name, and the outcome is shown in a toast.
 */
package com.rj.downloader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Shows the WhatsApp statuses, a picture or the name of each, with a button that saves a copy into
 * the download folder.
 */
public class whatsappAdapter extends RecyclerView.Adapter<whatsappAdapter.ViewHolder> {

    private Context context;
    private File[] files;

    public whatsappAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView name;
        Button save;

        public ViewHolder(View view) {
            super(view);
            preview = (ImageView) view.findViewById(R.id.preview);
            name = (TextView) view.findViewById(R.id.name);
            save = (Button) view.findViewById(R.id.save);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.whatsapp_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final File file = files[position];
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The type comes from the file name alone; an unknown extension gives null, and the row
        // gets no picture.
        if (type != null && type.startsWith("image/")) {
            Picasso.with(context).load(file).into(holder.preview);
        }
        holder.name.setText(file.getName());
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    void save(File file) {
        String dir = context.getSharedPreferences(context.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.pref_dir), "");
        // FileOutputStream replaces any file with this name already in the folder.
        File copy = new File(dir, file.getName());
        // Both streams are closed when the block ends, whether the copy finished or threw.
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of file; a 20000-byte file is written as 8192, 8192 and
            // 3616 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(context, "Saved to " + copy.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Any open, read or write failure, a missing folder included, ends here with a toast
            // instead of a crash.
            Toast.makeText(context, "Could not save " + file.getName(), Toast.LENGTH_SHORT).show();
        }
    }
}
