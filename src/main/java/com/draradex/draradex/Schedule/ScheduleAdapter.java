/*
 * Displays Dares rows in a RecyclerView, inflating one schedule_cell for each item to show its
 * time, title, name and episode. The adapter reads from the list handed to its constructor without
 * copying it, so the owner changes that list and then notifies the adapter. Row taps are passed to
 * an optional OnDaresClickListener together with the tapped adapter position.
 */
package com.draradex.draradex.Schedule;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.draradex.R;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

    ArrayList<Dares> dorousArray;
    Context mContext;
    OnDaresClickListener mOnAdapterListener;

    public ScheduleAdapter(ArrayList<Dares> data, Context context) {
        // Only the reference is kept, so changes the owner makes to this list show up after a
        // notify call.
        this.dorousArray = data;
        this.mContext = context;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.schedule_cell, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the TextView in each row,
    // viewHolder is the custom viewholder of the cell
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // position indexes straight into the shared list, so the list and the adapter count must
        // stay in step.
        Dares dares = dorousArray.get(position);
        viewHolder.timeLabel.setText(dares.getTime());
        viewHolder.daresLabel.setText(dares.getDares());
        viewHolder.nameLabel.setText(dares.getName());
        viewHolder.episodeLabel.setText(dares.getEpisode());

    }


    // total number of rows in the adapter
    @Override
    public int getItemCount() {
        return dorousArray.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeLabel;
        public TextView daresLabel;
        public TextView nameLabel;
        public TextView episodeLabel;


        public ViewHolder(View itemView) {
            super(itemView);
            timeLabel = itemView.findViewById(R.id.time);
            daresLabel = itemView.findViewById(R.id.dares);
            nameLabel = itemView.findViewById(R.id.name);
            episodeLabel = itemView.findViewById(R.id.episode);

            // Both fonts are loaded from assets each time a holder is created. font2 is used for
            // time and episode, font for title and name.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "gefont.otf");
            Typeface font2 = Typeface.createFromAsset(mContext.getAssets(), "hacen.ttf");
            timeLabel.setTypeface(font2);
            daresLabel.setTypeface(font);
            nameLabel.setTypeface(font);
            episodeLabel.setTypeface(font2);

            // The whole row reacts to taps, not just one label.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener has been set.
            if (mOnAdapterListener != null) mOnAdapterListener.onDaresClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns the text from Dares.toString rather than any single field.
        return dorousArray.get(id).toString();
    }

    void setClickListener(OnDaresClickListener onDaresClickListener) {
        this.mOnAdapterListener = onDaresClickListener;
    }

    public interface OnDaresClickListener {
        void onDaresClick(View view, int position);
    }

}
