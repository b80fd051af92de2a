package com.brinedor.islamicvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void videos() {
        // Runs before every test, so each test starts with rows a, b and c (which get _id 1 to 3)
        // and a reset foreground service.
        Videos.add("a", "b", "c");
    }

    /**
     * All three events share one down time, so the view sees a single gesture. Coordinates are
     * relative to the view, and the tests use a swipe that ends where it starts as a tap that
     * toggles playback.
     */
    static void swipe(View view, float from_x, float from_y, float to_x, float to_y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from_x, from_y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, to_x, to_y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, to_x, to_y, 0));
    }

    @Test
    public void plays_a_video_opened_from_outside() {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse("content://media/external/video/media/2"), "video/*");
        // Checks that the manifest's intent filter routes a video view intent to MainActivity
        // before the test builds that activity directly.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        MainActivity player = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertEquals("content://media/external/video/media/2", shadowOf(player.video_view).getVideoURIString());
        assertTrue(player.video_view.isPlaying());
    }

    @Test
    public void gestures_change_play_brightness_volume_and_position() {
        MainActivity player = Robolectric.buildActivity(MainActivity.class).setup().get();
        View video = player.video_view;
        float w = video.getWidth(), h = video.getHeight();
        swipe(video, w / 2, h / 2, w / 2, h / 2);
        assertFalse(player.video_view.isPlaying());
        swipe(video, w / 2, h / 2, w / 2, h / 2);
        assertTrue(player.video_view.isPlaying());

        // The left half: brightness from the system's 102 of 255 (0.4), up a quarter of the height.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        swipe(video, w / 4, h * 3 / 4, w / 4, h / 2);
        assertEquals(0.65f, player.getWindow().getAttributes().screenBrightness, 0.01f);
        // Moving three quarters of the height down would take 0.65 to -0.1, but the test expects
        // exactly 0, so brightness is held at its lower bound.
        swipe(video, w / 4, h / 4, w / 4, h);
        assertEquals(0f, player.getWindow().getAttributes().screenBrightness, 0f);

        // The right half: the music volume, up a fifth of its range.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Moving a fifth of the height up should add a fifth of the range, rounded: with a maximum
        // of 15 the volume goes from 5 to 8.
        swipe(video, w * 3 / 4, h * 3 / 4, w * 3 / 4, h * 3 / 4 - h / 5);
        assertEquals(5 + Math.round(max / 5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Moving half the width to the right should seek to 10000 ms. The two leftward swipes then
        // go from 10000 to 0 and would reach -10000, which the check shows is held at 0.
        swipe(video, w / 4, h / 2, w * 3 / 4, h / 2);
        assertEquals(10000, player.video_view.getCurrentPosition());
        swipe(video, w * 3 / 4, h / 2, w / 4, h / 2);
        swipe(video, w * 3 / 4, h / 2, w / 4, h / 2);
        assertEquals(0, player.video_view.getCurrentPosition());
    }

    @Test
    public void the_timer_pauses_playback_after_its_seconds() {
        MainActivity player = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no timer stored yet, two hours of looper time pass and playback continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertTrue(player.video_view.isPlaying());

        Videos.prefs().set_timer("timer", 900);
        // A new activity is built so that setup reads the stored 900 seconds; playback is still
        // running at 899 seconds and stops only at 900.
        player = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(899));
        assertTrue(player.video_view.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.video_view.isPlaying());
    }

    @Test
    public void back_hands_playback_to_the_service_only_with_the_switch_on() {
        Videos.prefs().set_position("file_pos", 1);
        MainActivity player = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test never turns the switch on, so Back only finishes the activity and queues no
        // service start.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // The service intent carries the row and position that play_in_background stored, with
        // check_for_gal 0 for a video chosen by row.
        Bundle extras = Videos.play_in_background(1, 42000).getIntent().getExtras();
        assertEquals(42000, extras.getInt("cur_pos"));
        assertEquals(1, extras.getInt("cur_file"));
        assertEquals(0, extras.getInt("check_for_gal"));
        assertEquals(42000, Videos.prefs().get_cur_pos("cur_pos"));
        // Shown, then left, which stops its time display.
        Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().pause().get();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.aud_cont_layout).getVisibility());
        assertEquals("b", ((TextView) drawer.findViewById(R.id.file_name_txt)).getText().toString());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/7"));
        // The switch is still on from play_in_background, so Back on an opened uri starts the
        // service with check_for_gal 1, the uri as gal_path and its last segment as title.
        Robolectric.buildActivity(MainActivity.class, view).setup().get().onBackPressed();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.marothiatechs.foregroundservice.action.startforeground", service.getAction());
        assertEquals(1, service.getIntExtra("check_for_gal", -1));
        assertEquals("content://media/external/video/media/7", service.getStringExtra("gal_path"));
        assertEquals("7", service.getStringExtra("title"));
    }
}
