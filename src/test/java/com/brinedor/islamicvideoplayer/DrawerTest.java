/*
 * Robolectric tests of Drawer, the activity the launcher opens, driven as a user would: its
 * Top_Fragment button, the back key, the navigation menu and the mini player bar, with
 * ForegroundService playing in between. Each test starts from three videos a, b and c. screen()
 * reports which fragment fills content_frame, and open_list() brings up the RecyclerView of
 * videos. Playback state is checked through YourPreference and the static
 * ForegroundService.mediaPlayer. Started activities and services are taken from the shadow queues
 * and built by hand, since Robolectric only records them.
 */
package com.brinedor.islamicvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Built from the launch intent in start(); the mini player tests replace it with one built
     * after background play begins.
     */
    Drawer drawer;

    @Before
    public void start() {
        Videos.add("a", "b", "c");
        // As a launcher opens the app.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brinedor.islamicvideoplayer");
        // Confirms the manifest makes Drawer the launcher entry before the tests rely on it.
        assertEquals(Drawer.class.getName(), launcher.getComponent().getClassName());
        drawer = Robolectric.buildActivity(Drawer.class, launcher).setup().get();
    }

    Class<?> screen() {
        // Fragment transactions are committed through the main looper, so it is idled first;
        // otherwise the previous fragment would still be found.
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
    }

    /**
     * Opens the list through the Top_Fragment button and checks the switch to First_Fragment.
     */
    RecyclerView open_list() {
        drawer.findViewById(R.id.videos_btn).performClick();
        assertEquals(First_Fragment.class, screen());
        RecyclerView list = drawer.findViewById(R.id.my_recycler_view);
        // A RecyclerView binds no view holders until it is measured and laid out, so it is given a
        // fixed 320 by 480 size; without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list;
    }

    @Test
    public void top_button_lists_the_videos_and_back_returns() {
        assertEquals(Top_Fragment.class, screen());
        RecyclerView list = open_list();
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("b", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
        assertEquals("02:05 ", ((TextView) row.findViewById(R.id.song_path)).getText().toString());
        // Opening the list stores the number of videos, which later bounds the next button.
        assertEquals(3, Videos.prefs().get_count("count"));

        // An open drawer starts closing first; the list stays.
        DrawerLayout drawer_layout = drawer.findViewById(R.id.drawer_layout);
        // A one-element array, so the anonymous listener can record the last state the test reads.
        final int[] drawer_state = {-1};
        drawer_layout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawer_state[0] = newState;
            }
        });
        // Opened without animation, so the drawer is fully open before Back.
        drawer_layout.openDrawer(GravityCompat.START, false);
        drawer.onBackPressed();
        // Back starts an animated close, seen as the settling state, and does not pop the list.
        assertEquals(DrawerLayout.STATE_SETTLING, drawer_state[0]);
        assertEquals(First_Fragment.class, screen());
        drawer_layout.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, Back returns from the list to Top_Fragment without finishing.
        drawer.onBackPressed();
        assertEquals(Top_Fragment.class, screen());
        assertFalse(drawer.isFinishing());
        drawer.onBackPressed();
        // Back on Top_Fragment finishes the activity.
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void a_list_row_plays_its_file_from_the_start() {
        // A stale position is set first, to show that a row click resets it.
        Videos.prefs().set_cur_pos("cur_pos", 7000);
        open_list().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, Videos.prefs().get_position("file_pos"));
        assertEquals(0, Videos.prefs().get_cur_pos("cur_pos"));
        Intent player_intent = shadowOf(drawer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), player_intent.getComponent().getClassName());
        // The player is built from the very intent the row click started, so it reads the saved
        // row and position.
        MainActivity player = Robolectric.buildActivity(MainActivity.class, player_intent).setup().get();
        assertEquals(Videos.path("c"), shadowOf(player.video_view).getVideoPath());
        assertEquals(0, player.video_view.getCurrentPosition());
        assertTrue(player.video_view.isPlaying());
    }

    @Test
    public void navigation_items_and_the_settings_menu() {
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        drawer.findViewById(R.id.videos_btn).performClick();
        // nav_menu1 returns to Top_Fragment from the list.
        nav.getMenu().performIdentifierAction(R.id.nav_menu1, 0);
        assertEquals(Top_Fragment.class, screen());

        nav.getMenu().performIdentifierAction(R.id.nav_menu2, 0);
        assertEquals(Uri.parse("market://details?id=com.brinedor.islamicvideoplayer"),
                shadowOf(drawer).getNextStartedActivity().getData());
        // Without a store app the same page opens in a browser.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.brinedor.islamicvideoplayer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a handler, so the store intent stays unresolved.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting an unresolved intent throws ActivityNotFoundException,
        // which makes Drawer fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_menu2, 0);
        assertEquals(web.getData(), shadowOf(drawer).getNextStartedActivity().getData());
        // Turned off again so the starts below are only recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        nav.getMenu().performIdentifierAction(R.id.nav_menu3, 0);
        About_Us about = Robolectric.buildActivity(About_Us.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        // The about text is expected as the first child of the content view.
        TextView about_text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), about_text.getText().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_menu4, 0);
        assertEquals(SettingsTimer.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        // The options menu item leads to the same SettingsTimer screen as nav_menu4.
        shadowOf(drawer).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsTimer.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    String text(int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    @Test
    public void mini_player_shows_the_file_toggles_and_moves_to_the_next() throws InterruptedException {
        // The stored count bounds the next button: with 3, row 2 is the last.
        Videos.prefs().set_count("count", 3);
        Videos.play_in_background(1, 5000);
        ActivityController<Drawer> controller = Robolectric.buildActivity(Drawer.class).setup();
        drawer = controller.get();
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.aud_cont_layout).getVisibility());
        assertEquals("b", text(R.id.file_name_txt));
        // The time label is set from a timer thread through the UI thread.
        for (int i = 0; i < 100 && text(R.id.time_txt).isEmpty(); i++) {
            // Up to 100 waits of 20 ms, about 2 s, for the timer thread to post the first label.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 5000 ms shows as "00:05 ".
        assertEquals("00:05 ", text(R.id.time_txt));
        assertEquals(4f, drawer.progress1.getProgress(), 0f);

        ImageView play_pause_btn = drawer.findViewById(R.id.play_pause_btn);
        play_pause_btn.performClick();
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        // The icon turns to play while paused.
        assertEquals(R.drawable.ic_media_play, shadowOf(play_pause_btn.getDrawable()).getCreatedFromResId());
        play_pause_btn.performClick();
        assertTrue(ForegroundService.mediaPlayer.isPlaying());

        // Next moves to row 2 from its start and sends a fresh start action with cur_file 2 and
        // cur_pos 0.
        drawer.findViewById(R.id.next_file_btn).performClick();
        assertEquals(2, Videos.prefs().get_position("file_pos"));
        assertEquals(0, Videos.prefs().get_cur_pos("cur_pos"));
        Intent service = shadowOf(drawer).getNextStartedService();
        assertEquals("com.marothiatechs.foregroundservice.action.startforeground", service.getAction());
        assertEquals(2, service.getIntExtra("cur_file", -1));
        assertEquals(0, service.getIntExtra("cur_pos", -1));
        assertEquals("c", text(R.id.file_name_txt));
        drawer.findViewById(R.id.next_file_btn).performClick();
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Videos.prefs().get_position("file_pos"));
        // getNextStartedService removed the earlier start from the queue, so null here means the
        // refused next started nothing.
        assertNull(shadowOf(drawer).getNextStartedService());

        // Leaving the screen stops the time display and coming back starts it again, even when
        // the saved row is gone.
        controller.pause();
        assertTrue(Videos.cancelled(drawer.timer));
        Videos.prefs().set_position("file_pos", 5);
        controller.resume();
        assertFalse(Videos.cancelled(drawer.timer));
        // Paused again so the timer restarted by resume is cancelled before the test ends.
        controller.pause();
    }

    @Test
    public void mini_player_tap_resumes_in_the_player_and_audio_status_two_tears_it_down() {
        Videos.play_in_background(1, 5000);
        ActivityController<Drawer> controller = Robolectric.buildActivity(Drawer.class).setup();
        drawer = controller.get();
        // Playback has run since 5000, so the value reached is at least that.
        int reached = ForegroundService.get_cur_t();
        assertTrue(reached >= 5000);
        // The tap hands playback back to the player: it saves the position, clears audio_status,
        // releases the service's player and stops the service.
        drawer.findViewById(R.id.touch_layout).performClick();
        assertEquals(reached, Videos.prefs().get_cur_pos("cur_pos"));
        assertFalse(Videos.prefs().get_audio_player("audio_status"));
        assertNull(ForegroundService.mediaPlayer);
        assertEquals(ForegroundService.class.getName(), shadowOf(drawer).getNextStoppedService().getComponent().getClassName());
        MainActivity player = Robolectric.buildActivity(MainActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        assertEquals(Videos.path("b"), shadowOf(player.video_view).getVideoPath());
        assertEquals(reached, player.video_view.getCurrentPosition());

        // Background play is started again for the teardown check.
        Videos.play_in_background(1, 5000);
        Videos.prefs().set_audio_status_two("audio_status_two", true);
        // The audio_status_two flag is read on resume, so a pause and resume are needed to act on
        // it.
        controller.pause().resume();
        assertEquals(View.GONE, drawer.findViewById(R.id.aud_cont_layout).getVisibility());
        // The flag is cleared once handled, so the next resume leaves the bar alone.
        assertFalse(Videos.prefs().get_audio_status_two("audio_status_two"));
        assertNull(ForegroundService.mediaPlayer);
        assertEquals(ForegroundService.class.getName(), shadowOf(drawer).getNextStoppedService().getComponent().getClassName());
    }
}
