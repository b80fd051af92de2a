/*
 * Holds one video's MediaStore id, title and duration, all set once in the constructor.
 */
package com.brinedor.islamicvideoplayer;

public class Song {
    //song id
    private long id;
    //song title
    private String title;
    /**
     * Duration in milliseconds, as the list adapter formats it.
     */
    private long file_dur;

    public Song(long songID, String songTitle, long file_dur) {
        id = songID;
        title = songTitle;
        this.file_dur = file_dur;
    }

    public long getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long get_dur() {
        return file_dur;
    }


}
