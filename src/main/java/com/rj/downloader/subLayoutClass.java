/*
 * Binds each subLayoutMap to a row showing its icon, title and colour. A tap maps the entry's id
 * through screen to an activity class and starts it with the adapter's context. The list shown is
 * the one passed in, read again on each bind.
 */
package com.rj.downloader;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the main list's entries; tapping one opens the screen its id names.
 */
public class subLayoutClass extends RecyclerView.Adapter<subLayoutClass.ViewHolder> {

    private Context context;
    private ArrayList<subLayoutMap> items;

    public subLayoutClass(Context context, ArrayList<subLayoutMap> items) {
        this.context = context;
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the row's layout parameters come from the
        // RecyclerView, which adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sub_layout_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this position's item; the listener is replaced each
        // time the holder is rebound.
        final subLayoutMap item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.itemView.setBackgroundColor(item.getColor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, screen(item.getId())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The screen for each id given in MainActivity.loadMedia.
     */
    static Class<?> screen(int id) {
        // Ids 1 to 9 each name one screen, and every other value, 10 included, ends in the
        // default: an id of 4 opens pinterest, while 0 or 11 opens facebook2.
        switch (id) {
            case 1:
                return whatsappapi.class;
            case 2:
                return instaapi.class;
            case 3:
                return tweetapi.class;
            case 4:
                return pinterest.class;
            case 5:
                return dailymotion.class;
            case 6:
                return tumblr.class;
            case 7:
                return vimeo.class;
            case 8:
                return vine.class;
            case 9:
                return keek.class;
            default: // 10
                return facebook2.class;
        }
    }
}
