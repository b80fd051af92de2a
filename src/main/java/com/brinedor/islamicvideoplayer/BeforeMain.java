/*
 * An activity that hosts a fragment and shows a control bar for a video being played as background
 * audio by ForegroundService. Preferences carry the shared state: audio_status decides whether the
 * bar appears, file_pos is a row index into the MediaStore video cursor, and cur_pos is a playback
 * position in milliseconds. On resume, the bar shows the current row's thumbnail and title, and a
 * once-per-second timer updates the elapsed time. Tapping the bar stops the service and opens
 * MainActivity. Skipping to the next file or restarting the service passes cur_pos and cur_file
 * extras to a new service start.
 */
package com.brinedor.islamicvideoplayer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BeforeMain extends AppCompatActivity implements UpdateController
{

    /**
     * aud_cont_layout is the control bar, which is visible only while audio_status is true;
     * touch_layout is the area whose tap hands playback over to MainActivity.
     */
    LinearLayout aud_cont_layout, touch_layout;
    TextView time_txt, file_name_txt;
    /**
     * Set by update_cur_time, and cancelled in onPause and in the touch handler.
     */
    Timer timer;
    ImageView play_pause_btn, image_title, next_file_btn ;
     Intent service;

     Button fire;

    //Vid Thumbnail...
    private Cursor videoCursor;
    /**
     * The column index of _ID in videoCursor, looked up again before each read.
     */
    private int videoColumnIndex;
    String file_title;

    /**
     * The elapsed time in milliseconds shown by the timer; it keeps its last value while
     * mediaPlayer is null.
     */
    int cur_poss = 0;

     ForegroundService foregroundService;
     YourPreference yourPreference;
     /**
      * Set by play_pause_cont: true after start, false after pause.
      */
     boolean check_play = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_main);
        aud_cont_layout = findViewById(R.id.aud_cont_layout);
        file_name_txt = findViewById(R.id.file_name_txt);
        image_title = findViewById(R.id.image_title);
        time_txt = findViewById(R.id.time_txt);
        play_pause_btn = findViewById(R.id.play_pause_btn);
        next_file_btn = findViewById(R.id.next_file_btn);
        touch_layout = findViewById(R.id.touch_layout);


        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE
        };
        // Null selection and sort order return every external video row in the provider's default
        // order; file_pos only means something against this same ordering.
        videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        play_pause_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                play_pause_cont();
            }
        });
        next_file_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                next_file();
            }
        });

        touch_layout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The position is read before resetPlayer, so cur_pos holds where playback stood
                // when the bar was tapped.
                yourPreference.set_cur_pos("cur_pos",foregroundService.get_cur_t());

                if (timer!=null)
                    timer.cancel();
                foregroundService.resetPlayer();
                service = new Intent(BeforeMain.this, ForegroundService.class);
                if (foregroundService.IS_SERVICE_RUNNING) {
                    stopService(service);
                    foregroundService.IS_SERVICE_RUNNING = false;

                }
                // Clearing the flag makes onResume hide the bar when the user comes back.
                yourPreference.set_audio_player("audio_status",false);
                Intent player_intent =  new Intent(BeforeMain.this,MainActivity.class);
                startActivity(player_intent);

            }
        });


        // On every create, the frameLayout content is replaced with a new FirstFragment.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FirstFragment firstFragment = new FirstFragment();
        fragmentTransaction.replace(R.id.frameLayout, firstFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preference object is fetched on each resume, and the click handlers and other
        // methods use this reference.
        yourPreference = yourPreference.getInstance(this);

        boolean check_audio = yourPreference.get_audio_player("audio_status");

        Log.d("getcurpos",String.valueOf(yourPreference.get_position("file_pos")));

        if (check_audio)
        {
            aud_cont_layout.setVisibility(View.VISIBLE);
             foregroundService.check = false;
             // Passes this activity to the service; its UpdateController callbacks below change
             // the bar's label, thumbnail and icon.
             foregroundService.update_fnc(BeforeMain.this);

            yourPreference.get_cur_pos("cur_pos");
            int cur_file = yourPreference.get_position("file_pos");

            // file_pos is used as a row index into videoCursor. The row's _ID gives the thumbnail
            // and its TITLE gives the label. A row that is gone leaves both as they were.
            videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int title_colmn =  videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            if (videoCursor.moveToPosition(cur_file)) {
                long video_id = videoCursor.getLong(videoColumnIndex);
                file_title = videoCursor.getString(title_colmn);
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), video_id,
                        MediaStore.Video.Thumbnails.MINI_KIND, null );

                image_title.setImageBitmap(bitmap);
                file_name_txt.setText( file_title  );
            }

            // The icon shows what the player is doing, which may have been paused elsewhere.
            play_pause_btn.setImageResource(foregroundService.mediaPlayer == null || foregroundService.mediaPlayer.isPlaying()
                    ? R.drawable.ic_media_pause : R.drawable.ic_media_play);

            // Starts a new timer; onPause cancels it.
            update_cur_time();

        }
        else if (!check_audio)
        {
            aud_cont_layout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume starts a new timer while background audio is active.
        if (timer!=null)
            timer.cancel();

    }


    /**
     * Schedules a task every 1000 ms with no initial delay. TimerTask runs off the UI thread, so
     * the label is set inside runOnUiThread. For example, cur_poss = 125000 gives 2 minutes and
     * 125 - 120 = 5 seconds, shown as "02 : 05 ". Minutes are not wrapped at 60, so 3725000 ms
     * shows "62 : 05 ".
     */
    public void update_cur_time()
    {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run()
            {
                BeforeMain.this.runOnUiThread(new TimerTask() {
                    public void run() {
                        if (foregroundService.mediaPlayer!=null)
                            cur_poss =  foregroundService.get_cur_t();
                        time_txt.setText(String.format("%02d : %02d ",

                                TimeUnit.MILLISECONDS.toMinutes(cur_poss),

                                TimeUnit.MILLISECONDS.toSeconds(cur_poss) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(cur_poss))));

                    }
                });
            }
        }, 0, 1000);

    }

    /**
     * Does nothing when mediaPlayer is null; otherwise it toggles playback and stores the new
     * state under "play". The play icon means paused and the pause icon means playing.
     */
    public void play_pause_cont() {

        if (foregroundService.mediaPlayer!=null)
        {

            if (foregroundService.mediaPlayer.isPlaying())
            {
                foregroundService.mediaPlayer.pause();
                play_pause_btn.setImageResource(R.drawable.ic_media_play);
                check_play = false;
                yourPreference.set_play("play",false);

            }
            else
            {
                foregroundService.mediaPlayer.start();
                play_pause_btn.setImageResource(R.drawable.ic_media_pause);
                check_play = true;
                yourPreference.set_play("play",true);

            }
        }


    }

    public void next_file()
    {
        // Moves to the next row of videoCursor. The new index and a zero position are saved before
        // the service restarts, so both the preferences and the extras point at the new file. On
        // the last row nothing changes.
        int cur_pos = yourPreference.get_position("file_pos");
        // Example: with 5 rows and file_pos 4, new_pos is 5, which is at least getCount, so only
        // the toast appears.
        int new_pos = cur_pos + 1;
        if (new_pos >= videoCursor.getCount()) {
            Toast.makeText(this, "No More Vid Files", Toast.LENGTH_SHORT).show();
            return;
        }
        foregroundService.resetPlayer();
        yourPreference.set_position("file_pos",new_pos);
        yourPreference.set_cur_pos("cur_pos",0);

        // The first branch sets IS_SERVICE_RUNNING to false, so the start branch below always
        // runs, stopping and then starting the service.
        service = new Intent(this, ForegroundService.class);
        if (foregroundService.IS_SERVICE_RUNNING) {
            stopService(service);
            foregroundService.IS_SERVICE_RUNNING = false;

        }
        if (!foregroundService.IS_SERVICE_RUNNING) {
            // Besides the action, the intent carries start position 0 and file index new_pos as
            // extras.
            service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
            foregroundService.IS_SERVICE_RUNNING = true;
            Bundle bundle = new Bundle();
            bundle.putInt("cur_pos", 0);
            bundle.putInt("cur_file", new_pos);
            service.putExtras(bundle);
            startService(service);
        }

        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int title_colmn =  videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        // new_pos was checked against getCount above, so this move lands on a valid row.
        videoCursor.moveToPosition(new_pos);

        long video_id = videoCursor.getLong(videoColumnIndex);
        String file_title = videoCursor.getString(title_colmn);
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), video_id,
                MediaStore.Video.Thumbnails.MINI_KIND, null );

        image_title.setImageBitmap(bitmap);
        file_name_txt.setText( file_title  );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears audio_status so the bar stays hidden until the flag is set again.
        yourPreference.set_audio_player("audio_status",false);

    }

    //Controller Region...

    @Override
    public void callback_name(String file_name) {

        // Called through UpdateController with the name to show in the bar.
        Log.d("aaaaaaaa",file_name);
        file_name_txt.setText(file_name);


    }

    @Override
    public void call_back_thumb_id(long thumb_id) {

        // Turns a MediaStore video id into its MINI_KIND thumbnail for the bar.
        Bitmap vid_thumb = get_thumb(thumb_id);
        image_title.setImageBitmap(vid_thumb);

    }

    @Override
    public void hide_cont() {
        // Hides the bar without changing audio_status.
        aud_cont_layout.setVisibility(View.GONE);
    }

    @Override
    public void set_pause() {

        // The play icon signals that playback is paused.
        play_pause_btn.setImageResource(R.drawable.ic_media_play);

    }

    @Override
    public void set_play() {

        // The pause icon signals that playback is running.
        play_pause_btn.setImageResource(R.drawable.ic_media_pause);

    }


    /**
     * Asks the content resolver for the MINI_KIND thumbnail of the given video id; onResume and
     * next_file make the same call inline.
     */
    public Bitmap get_thumb(long video_id)
    {
        return MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), video_id,
                MediaStore.Video.Thumbnails.MINI_KIND, null );

    }

    //Controller Region...

    // Restarts the foreground service from the saved file and playback position
    public void from_cont_to_not_play_pause()
    {
        // If the service is running, the live player position is saved first and then read back
        // into the extras; otherwise the previously saved cur_pos is used.
        service = new Intent(BeforeMain.this, ForegroundService.class);
        if (foregroundService.IS_SERVICE_RUNNING) {
            yourPreference.set_cur_pos("cur_pos",foregroundService.mediaPlayer.getCurrentPosition());
            stopService(service);
            foregroundService.IS_SERVICE_RUNNING = false;

        }

        // This is always true by now, because the branch above clears the flag, so the service is
        // always started here.
        if (!foregroundService.IS_SERVICE_RUNNING) {
            service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
            foregroundService.IS_SERVICE_RUNNING = true;
            // The saved position and file index travel as the extras cur_pos and cur_file, under
            // the same keys next_file uses.
            int cur_pos = yourPreference.get_cur_pos("cur_pos");
            int cur_file = yourPreference.get_position("file_pos");
            Bundle bundle=new Bundle();
            bundle.putInt("cur_pos",cur_pos);
            bundle.putInt("cur_file",cur_file);
            service.putExtras(bundle);
            BeforeMain.this.startService(service);
        }

    }
}
