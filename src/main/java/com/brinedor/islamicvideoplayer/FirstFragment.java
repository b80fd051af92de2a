/*
 * Fills a ListView with every video MediaStore returns and, on a row tap, hands playback to
 * MainActivity. The tap stops any running ForegroundService and clears audio_status. It then
 * stores the tapped index as file_pos, with cur_pos 0, for the player to start from. The list
 * keeps MediaStore's row order, so the stored index matches a later cursor over the same query
 * only while that order holds.
 */
package com.brinedor.islamicvideoplayer;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FirstFragment extends Fragment{
    ListView listView;
    View view;
    YourPreference yourPreference;
    ArrayList<Song> song_list;
    Intent service;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_first, container, false);
        yourPreference = YourPreference.getInstance(getActivity());
        listView = view.findViewById(R.id.song_list);
        song_list = new ArrayList<>();
        // song_list is filled here before the adapter is built from it.
        getSongsList();
        SongAdapter songAdt = new SongAdapter(getActivity(), song_list);
        listView.setAdapter(songAdt);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                BeforeMain beforeMain = new BeforeMain();
                if (beforeMain.timer != null){
                    beforeMain.timer.cancel();
                }
                // Clears any current playback first; IS_SERVICE_RUNNING is reset together with
                // stopService so other screens see the service as stopped.
                ForegroundService.resetPlayer();
                service = new Intent(getActivity(), ForegroundService.class);
                if (ForegroundService.IS_SERVICE_RUNNING) {
                    getActivity().stopService(service);
                    ForegroundService.IS_SERVICE_RUNNING = false;
                }
                yourPreference.set_audio_player("audio_status", false);
                Intent player_intent = new Intent(getActivity(), MainActivity.class);
                // The list index i becomes file_pos and cur_pos is set to 0 for the chosen video.
                yourPreference.set_position("file_pos", i);
                yourPreference.set_cur_pos("cur_pos", 0);
                startActivity(player_intent);


            }
        });
        return view;

    }



    /**
     * Adds every video to song_list and logs its path. A null or empty cursor skips the loop, and
     * because moveToFirst is checked first, the do/while never reads before the first row.
     */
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
            int path_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.DATA);
            int dur_comn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.DURATION);
            // add each video to the list and log its path
            do {
                // Only id, title and duration are kept for each row; the path is only logged.
                song_list.add(new Song(video_cursor.getLong(id_colmn),
                        video_cursor.getString(title_colmn), video_cursor.getLong(dur_comn)));
                String thisPath = video_cursor.getString(path_colmn);
                Log.d("songpath", thisPath);
            }
            while (video_cursor.moveToNext());
        }
        if(video_cursor!=null){
            video_cursor.close();
        }
    }

}
