/*
 * Holds one audio row taken from MediaStore. Unlike the contact row, it is mutable: Music creates
 * an empty object and fills it through the setters, one cursor column at a time. The alarm and
 * notification row types extend it without adding members.
 */
package com.fenletia.data;

/**
 * One tone row read from MediaStore.
 */
public class RingtoneDataProvider {
    private String songId, title, artist, album, songPath;
    /**
     * Milliseconds, as read from MediaStore's DURATION column with getInt.
     */
    private int duration;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }
}
