/*
 * Shows a banner ad above a RecyclerView that lists every video MediaStore returns, through
 * MyAdapter. getSongsList also stores the cursor's row count under the count key, which
 * Drawer.next_file uses as the upper bound for advancing file_pos. With no videos or a null cursor
 * the loop is skipped, and count keeps whatever value it held before.
 */
package com.brinedor.islamicvideoplayer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class First_Fragment extends Fragment {
    View view;
    YourPreference yourPreference;
    ArrayList<Song> song_list;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.first_fragement, container, false);
        MobileAds.initialize(getContext(),  getResources().getString(R.string.banner_adid));
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        yourPreference = YourPreference.getInstance(getActivity());
        song_list = new ArrayList<>();
        recyclerView = view.findViewById(R.id.my_recycler_view);
        // The RecyclerView's own size does not depend on its items, so changes to the items need
        // not re-measure it.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The list is filled before the adapter is created from it.
        getSongsList();
        mAdapter = new MyAdapter(getActivity(),song_list);
        recyclerView.setAdapter(mAdapter);


        return view;
    }

    public void getSongsList(){
        ContentResolver video_resolver = getActivity().getContentResolver();
        Uri video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor video_cursor = video_resolver.query(video_uri, null, null, null, null);

        if(video_cursor!=null && video_cursor.moveToFirst()){
            //get columns
            int id_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media._ID);
            int title_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.TITLE);
            video_cursor.getColumnIndex
                    (MediaStore.Video.Media.DATA);
            int dur_comn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.DURATION);
            //add songs to list
            do {
                long thisId = video_cursor.getLong(id_colmn);
                String thisTitle = video_cursor.getString(title_colmn);
                long dur = video_cursor.getLong(dur_comn);
                // getCount is the cursor's total row count, so the same value is written once per
                // row: with 7 videos, count is set to 7 seven times.
                int video_count = video_cursor.getCount();
                yourPreference.set_count("count",  video_count);
                Log.d("countingfilenumbers", String.valueOf(video_count));
                // Rows are added in cursor order, so a list index equals a row position in the
                // same query.
                song_list.add(new Song(thisId, thisTitle, dur));
            }
            while (video_cursor.moveToNext());
        }
        if(video_cursor!=null){
            video_cursor.close();
        }
    }

}
