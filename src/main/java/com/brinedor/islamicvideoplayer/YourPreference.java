/*
 * A typed wrapper over one private SharedPreferences file: each setter writes one key through
 * put_int or put_boolean, and each getter reads it back with a fixed default of 0 or false. A
 * value is found again only when setter and getter get the same key string. Reading a key through
 * the getter of another type throws ClassCastException.
 */
package com.brinedor.islamicvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and playback state in one SharedPreferences file. Each value is kept under
 * the key its caller passes, so the screens and ForegroundService share them.
 */
public class YourPreference {
    private SharedPreferences sharedPreferences;

    private YourPreference(Context context) {
        // Every instance opens the same file name; with MODE_PRIVATE, only this app can read it.
        sharedPreferences = context.getSharedPreferences("YourPreference", Context.MODE_PRIVATE);
    }

    /**
     * Every instance reads and writes the same file, so a new one serves each caller.
     */
    public static YourPreference getInstance(Context context) {
        return new YourPreference(context);
    }

    private void put_int(String key, int value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // get right after a set already sees the new value.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    private void put_boolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    // Playback position in milliseconds.
    public void set_cur_pos(String key, int value) {
        put_int(key, value);
    }

    public int get_cur_pos(String key) {
        // 0 when nothing was saved, which is the start of the video.
        return sharedPreferences.getInt(key, 0);
    }

    // True while ForegroundService plays and the mini player bar is to show.
    public void set_audio_player(String key, boolean value) {
        put_boolean(key, value);
    }

    public boolean get_audio_player(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    // Row index into the MediaStore videos in their default order.
    public void set_position(String key, int value) {
        put_int(key, value);
    }

    public int get_position(String key) {
        // With no saved row, the default 0 selects the first MediaStore video.
        return sharedPreferences.getInt(key, 0);
    }

    public void set_play(String key, boolean value) {
        put_boolean(key, value);
    }

    // Number of MediaStore videos, the bound for the next file.
    public void set_count(String key, int value) {
        put_int(key, value);
    }

    public int get_count(String key) {
        // 0 when no count has been stored yet.
        return sharedPreferences.getInt(key, 0);
    }

    // Asks Drawer to tear the mini player bar down on its next resume.
    public void set_audio_status_two(String key, boolean value) {
        put_boolean(key, value);
    }

    public boolean get_audio_status_two(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void set_full_screen(String key, boolean value) {
        put_boolean(key, value);
    }

    // Background play: the player hands over to ForegroundService on Back.
    public void set_switch(String key, boolean value) {
        put_boolean(key, value);
    }

    public boolean get_switch(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    // Sleep timer in seconds, 0 for none.
    public void set_timer(String key, int value) {
        put_int(key, value);
    }

    public int get_timer(String key) {
        // The 0 default means no timer, so MainActivity posts no pause.
        return sharedPreferences.getInt(key, 0);
    }
}
