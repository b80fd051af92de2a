/*
 * Adapts a list of Song objects to rows of R.layout.song. getCount and getItem read the list in
 * place, getItemId gives each Song's own ID rather than its position, and getView fills the title
 * and the formatted duration.
 */
package com.brinedor.islamicvideoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * ListView rows for FirstFragment: each Song's title and its duration as minutes:seconds, the
 * same "02:05 " form MyAdapter shows.
 */
public class SongAdapter extends BaseAdapter {
    private ArrayList<Song> songs;
    private LayoutInflater songInf;

    public SongAdapter(Context c, ArrayList<Song> theSongs) {
        songs = theSongs;
        songInf = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return songs.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts are rewritten. A new row is inflated
        // unattached, since the ListView adds it itself.
        View song_lay = convertView != null ? convertView : songInf.inflate(R.layout.song, parent, false);
        Song currSong = songs.get(position);
        ((TextView) song_lay.findViewById(R.id.song_title)).setText(currSong.getTitle());
        // Minutes are total minutes, not capped at 59, and seconds are the remainder: 125000 ms
        // gives 2 and 125 - 120 = 5, so "02:05 "; 3,700,000 ms gives "61:40 ".
        long file_dur = currSong.get_dur();
        ((TextView) song_lay.findViewById(R.id.song_path)).setText(String.format("%02d:%02d ",
                TimeUnit.MILLISECONDS.toMinutes(file_dur),
                TimeUnit.MILLISECONDS.toSeconds(file_dur) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(file_dur))));
        return song_lay;
    }
}
