/*
 * Binds a list of search results to rows of Android's two-line list item, with the title in text1
 * and the artist in text2. The adapter keeps the caller's own list, not a copy, so the owner fills
 * or changes it and then notifies the adapter. Elements are held as Object and cast per row.
 */
package com.example.mp3downloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mp3downloader.models.TrackOnline;

import java.util.List;

/**
 * One row a search result: its title over its artist.
 */
public class OnlineAdapter extends RecyclerView.Adapter<OnlineAdapter.ViewHolder> {

    private final Context context;
    private final List<Object> list;

    public OnlineAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An element that is not a TrackOnline throws ClassCastException here, on binding, rather
        // than when it is added.
        TrackOnline track = (TrackOnline) list.get(position);
        holder.title.setText(track.getTitle());
        holder.artist.setText(track.getArtist());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, artist;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            artist = view.findViewById(android.R.id.text2);
        }
    }
}
