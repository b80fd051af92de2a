/*
 * Turns touches on a full-screen VideoView into playback control. onCreate picks the source and
 * start point, starts the video and posts the optional sleep pause. A GestureDetector fed by the
 * view's touch listener then turns each gesture into one VideoGestureListener call. onDown resets
 * the per-gesture state the scroll handler reads: the seeked flag, and volume_level, the float in
 * which volume steps accumulate. timer_handler and pause_task are posted by onCreate and removed
 * by onDestroy. onBackPressed reads gal_path to tell a gallery Uri from a MediaStore row when it
 * hands playback on.
 */
package com.brinedor.islamicvideoplayer;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * The player. It plays a video another app opened (the intent's data Uri) from its start, or else
 * the MediaStore row saved as file_pos from the saved cur_pos. Taps and scrolls over the video
 * drive its VideoGestureListener, the stored timer pauses playback, and with the "switch" on,
 * Back hands the playback over to ForegroundService.
 */
public class MainActivity extends AppCompatActivity implements VideoGestureListener {
    VideoView video_view;
    YourPreference yourPreference;
    AudioManager audioManager;
    /**
     * Null when the activity was started without a data Uri; onCreate then plays a MediaStore row,
     * and onBackPressed sends check_for_gal 0 instead of a Uri.
     */
    Uri gal_path;
    // The music volume as a float, so the small steps of one scroll add up.
    float volume_level;
    /**
     * Created while the activity is built on the main thread, so pause_task runs on that thread,
     * where the VideoView may be touched.
     */
    Handler timer_handler = new Handler();
    /**
     * Pauses rather than stops, so a tap resumes from where the timer left the video; it is posted
     * once and never re-posted.
     */
    Runnable pause_task = new Runnable() {
        @Override
        public void run() {
            video_view.pause();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        video_view = findViewById(R.id.video_view);
        yourPreference = YourPreference.getInstance(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // A data Uri wins over the saved row. The saved cur_pos is applied only to the saved row,
        // so a Uri always plays from 0.
        gal_path = getIntent().getData();
        if (gal_path != null) {
            video_view.setVideoURI(gal_path);
        } else {
            video_view.setVideoPath(get_path(yourPreference.get_position("file_pos")));
            // Seeking before start is kept by the VideoView until it is prepared; for example, a
            // cur_pos of 5000 starts 5 s in.
            video_view.seekTo(yourPreference.get_cur_pos("cur_pos"));
        }
        video_view.start();
        // The timer is kept in seconds; 0 means none.
        int timer = yourPreference.get_timer("timer");
        if (timer > 0) {
            // The L makes the product a long; for example, 1800 s posts the pause 1,800,000 ms
            // later.
            timer_handler.postDelayed(pause_task, timer * 1000L);
        }

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // onScroll fires for every move event of one drag, so without this flag a single
            // horizontal swipe would seek 10 s many times.
            boolean seeked;

            // A gesture starts: one seek at most, and the volume as the stream has it now.
            @Override
            public boolean onDown(MotionEvent e) {
                seeked = false;
                volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Returning true claims the gesture: the touch listener passes this result back,
                // and a view that refuses the down event gets none of the later move events.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap();
                return true;
            }

            // distanceY is positive when the finger moves up, distanceX when it moves left.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The larger of the two distances decides the axis, and equal ones count as
                // horizontal. The side comes from e1, the down event, so it stays fixed for the
                // whole drag even if the finger crosses the middle.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Example: a 1000 px tall view and a distanceY of 20 give perc 0.02, which is
                    // 2 % of the brightness or volume range, upward.
                    onVerticalScroll(distanceY / video_view.getHeight(),
                            e1.getX() < video_view.getWidth() / 2 ? 0 : 1);
                } else if (!seeked) {
                    seeked = true;
                    // A negative distanceX means the finger moved right, which seeks forward.
                    onHorizontalScroll(distanceX < 0);
                }
                return true;
            }
        });
        video_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * The DATA path of row file_pos, in the provider's default order as ForegroundService reads it.
     */
    public String get_path(int file_pos) {
        // A null sort order leaves the rows in the provider's default order, the order in which
        // file_pos was counted. Only DATA is projected, so column 0 holds the path.
        Cursor video_cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        video_cursor.moveToPosition(file_pos);
        String file_name = video_cursor.getString(0);
        // Closed before returning, since only the string is kept.
        video_cursor.close();
        return file_name;
    }

    @Override
    public void onSingleTap() {
        if (video_view.isPlaying()) {
            video_view.pause();
        } else {
            video_view.start();
        }
    }

    /**
     * perc is the share of the view's height scrolled, upward positive. The left half (side 0)
     * moves the window's brightness and the right half the music volume by that share of its range.
     */
    @Override
    public void onVerticalScroll(float perc, int side) {
        if (side == 0) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Below 0 the window follows the system's brightness, which is kept from 0 to 255.
            float brightness = params.screenBrightness >= 0 ? params.screenBrightness
                    : Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            // Clamped to 0..1; for example, 0.5 + 0.02 gives 0.52, and 0.99 + 0.05 stops at 1.
            // Writing the attributes back is what applies the change.
            params.screenBrightness = Math.max(0f, Math.min(1f, brightness + perc));
            getWindow().setAttributes(params);
        } else {
            int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example with a max of 15: volume_level 7 and perc 0.1 give 8.5, which Math.round
            // sets as 9. The unrounded 8.5 stays for the next event, so steps smaller than one
            // unit still add up. Flag 0 shows no volume panel.
            volume_level = Math.max(0f, Math.min(max_volume, volume_level + perc * max_volume));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume_level), 0);
        }
    }

    // Seeks 10 s forward or back, not before the start.
    @Override
    public void onHorizontalScroll(boolean right) {
        video_view.seekTo(Math.max(0, video_view.getCurrentPosition() + (right ? 10000 : -10000)));
    }

    /**
     * With the background switch on, the playback goes on in ForegroundService from the position
     * reached: a MediaStore row (check_for_gal 0) also saves cur_pos and sets audio_status, so
     * Drawer shows its mini player; a gallery video (check_for_gal 1) passes its Uri and title.
     */
    @Override
    public void onBackPressed() {
        if (yourPreference.get_switch("switch")) {
            // Read before stopPlayback, which releases the player and loses the position.
            int cur_pos = video_view.getCurrentPosition();
            video_view.stopPlayback();
            Intent service = new Intent(MainActivity.this, ForegroundService.class);
            service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
            // The static flag is set here, before the service has run.
            ForegroundService.IS_SERVICE_RUNNING = true;
            Bundle bundle = new Bundle();
            bundle.putInt("cur_pos", cur_pos);
            // cur_file is always sent, even for a gallery Uri, where it is just the last saved
            // row.
            bundle.putInt("cur_file", yourPreference.get_position("file_pos"));
            if (gal_path == null) {
                bundle.putInt("check_for_gal", 0);
                // Saved so a later resume from the mini player starts at the same point; the
                // gallery branch stores neither value.
                yourPreference.set_cur_pos("cur_pos", cur_pos);
                yourPreference.set_audio_player("audio_status", true);
            } else {
                bundle.putInt("check_for_gal", 1);
                bundle.putString("gal_path", gal_path.toString());
                bundle.putString("title", gal_path.getLastPathSegment());
            }
            service.putExtras(bundle);
            startService(service);
        }
        // Runs with the switch on or off, so Back always finishes the player, after the hand-over
        // when there is one.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a sleep pause that is still pending, so it cannot run on the view after the
        // activity is gone.
        timer_handler.removeCallbacks(pause_task);
    }
}
