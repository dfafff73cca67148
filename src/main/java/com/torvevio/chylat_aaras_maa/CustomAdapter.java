/*
 * Fills each track row: ArrayAdapter inflates R.layout.row and writes the name at a position into
 * R.id.music_name, then getView writes the duration at that same position into
 * R.id.music_duration.
 */
package com.torvevio.chylat_aaras_maa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row per track: its name and its duration.
 */
public class CustomAdapter extends ArrayAdapter<String> {

    String [] music_duration;

    public CustomAdapter(Activity context, String[] music_name, String[] music_duration, Integer[] row_id) {
        super(context, R.layout.row, R.id.music_name, music_name);
        // Read by the same position as music_name, so it needs at least as many entries or getView
        // throws.
        this.music_duration = music_duration;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.music_duration)).setText(music_duration[position]);
        return view;
    }
}
