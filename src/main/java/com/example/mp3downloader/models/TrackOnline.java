/*
 * Holds one search result in fields that only the constructor sets. Being Serializable lets it
 * travel in an Intent extra to the player.
 */
package com.example.mp3downloader.models;

import java.io.Serializable;

/**
 * A search result of the panel API.
 */
public class TrackOnline implements Serializable {

    private final String id;
    private final String title;
    private final String mp3Url;
    private final String artwork;
    private final String artist;

    /**
     * All five arguments are Strings, so two of them swapped still compile; the order is id,
     * title, mp3Url, artwork, artist.
     */
    public TrackOnline(String id, String title, String mp3Url, String artwork, String artist) {
        this.id = id;
        this.title = title;
        this.mp3Url = mp3Url;
        this.artwork = artwork;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public String getArtist() {
        return artist;
    }
}
