/*
 * Binds a list of song-list tracks to rows of Android's one-line list item, with each title in
 * text1. The adapter keeps the caller's own list rather than a copy, so the owner changes it and
 * then notifies the adapter. Elements are held as Object and are only cast when a row is bound.
 */
package com.example.mp3downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mp3downloader.models.TrackOffline;

import java.util.List;

/**
 * One row a track of the song list: its title.
 */
public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.ViewHolder> {

    private final Context context;
    private final List<Object> list;

    public OfflineAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An element that is not a TrackOffline throws ClassCastException here, when its row is
        // first bound, not when it is added to the list.
        holder.title.setText(((TrackOffline) list.get(position)).getTrackTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
        }
    }
}
