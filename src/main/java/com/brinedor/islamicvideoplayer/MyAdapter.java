package com.brinedor.islamicvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One row per Song with title, duration and MediaStore thumbnail. Tapping a row opens MainActivity
 * for that item.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView txtHeader;
        public TextView txtFooter;
        public CircleImageView circleImageView;
        RelativeLayout all_v;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            txtHeader = v.findViewById(R.id.song_title);
            txtFooter = v.findViewById(R.id.song_path);
            circleImageView = v.findViewById(R.id.circleImageView);
            all_v = v.findViewById(R.id.all_v);
        }
    }

    // Store a member variable for the songs
    private List<Song> values;
    // Store the context for easy access
    Context c;
    YourPreference yourPreference;

    // Pass in the song list into the constructor
    public MyAdapter(Context c, List<Song> myDataset) {

        values = myDataset;
        this.c = c;
        yourPreference = YourPreference.getInstance(c);
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song, parent, false);
        return new ViewHolder(v);
    }

    Intent service;

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Playback and the service are stopped before the new position is saved, so the player
        // screen starts the chosen item at offset 0.
        holder.all_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Drawer drawer = new Drawer();

                if (drawer.timer != null) {
                    drawer.timer.cancel();
                }
                ForegroundService.resetPlayer();
                service = new Intent(c, ForegroundService.class);
                if (ForegroundService.IS_SERVICE_RUNNING) {
                    c.stopService(service);
                    ForegroundService.IS_SERVICE_RUNNING = false;
                }

                yourPreference.set_audio_player("audio_status", false);

                Intent player_intent = new Intent(c, MainActivity.class);
                // The list position is later read by ForegroundService as a row index into its own
                // video cursor.
                yourPreference.set_position("file_pos", position);

                yourPreference.set_cur_pos("cur_pos", 0);

                yourPreference.set_full_screen("screen", false);


                Bundle bundle = new Bundle();
                // Only this path sets "check_gal" to "yes".
                bundle.putString("check_gal", "yes");
                player_intent.putExtras(bundle);

                c.startActivity(player_intent);



            }
        });
        // Get the data model based on position
        Song currSong = values.get(position);
        holder.txtHeader.setText(currSong.getTitle());

        long file_dur = currSong.get_dur();
        // Shows whole minutes and the remaining seconds. For example, 125000 ms shows "02:05 ".
        // Minutes are not wrapped into hours, so 3725000 ms shows "62:05 ". The trailing space is
        // part of the text.
        holder.txtFooter.setText(String.format("%02d:%02d ",
                TimeUnit.MILLISECONDS.toMinutes(file_dur),
                TimeUnit.MILLISECONDS.toSeconds(file_dur) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(file_dur))));

        // The thumbnail is loaded synchronously on every bind.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                c.getApplicationContext().getContentResolver(), currSong.getID(),
                MediaStore.Images.Thumbnails.MINI_KIND,
                null);
        holder.circleImageView.setImageBitmap(bitmap);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return values.size();
    }
}
