/*
 * A mutable bean filled through setters and made Serializable so the player can take it from an
 * Intent extra. Any field that is never set stays null.
 */
package com.example.mp3downloader.models;

import java.io.Serializable;

/**
 * A track of the song list: a panel entry (title, id, lyric) or a saved file (title, path).
 */
public class TrackOffline implements Serializable {

    private String trackTitle;
    /**
     * The player passes this straight to MediaPlayer.setDataSource, so it must be a path or URL
     * that the player can open. Null means there is nothing to play.
     */
    private String trackSrc;
    private String trackYtId;
    private String trackLyric;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackSrc() {
        return trackSrc;
    }

    public void setTrackSrc(String trackSrc) {
        this.trackSrc = trackSrc;
    }

    public void setTrackYtId(String trackYtId) {
        this.trackYtId = trackYtId;
    }

    public String getTrackLyric() {
        return trackLyric;
    }

    public void setTrackLyric(String trackLyric) {
        this.trackLyric = trackLyric;
    }
}
