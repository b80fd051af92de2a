/*
 * Robolectric tests of the BeforeMain screen: its ListView of videos, a row click that opens
 * MainActivity, and its mini player bar steering ForegroundService. Each test starts from three
 * videos a, b and c. Playback is put in the background through the Videos helper, and the service
 * intents the screen starts are taken from the shadow queue and delivered by hand, because
 * Robolectric only records them. Checks read YourPreference, the static
 * ForegroundService.mediaPlayer and the bar's public views.
 */
package com.brinedor.islamicvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BeforeMainTest {
    @Before
    public void videos() {
        // Every test expects these three rows, in this order, each lasting 2 min 5 s.
        Videos.add("a", "b", "c");
    }

    @Test
    public void lists_the_videos_and_a_row_opens_the_player() {
        BeforeMain before = Robolectric.buildActivity(BeforeMain.class).setup().get();
        ListView list = before.findViewById(R.id.song_list);
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("b", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
        assertEquals("02:05 ", ((TextView) row.findViewById(R.id.song_path)).getText().toString());
        // Position 1 with id 2: the saved file_pos must equal the position, not the id.
        list.performItemClick(row, 1, 2);
        assertEquals(1, Videos.prefs().get_position("file_pos"));
        assertEquals(MainActivity.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void its_bar_controls_the_background_playback() {
        // Row 0 playing from 5000 ms, with the bar expected to show its title.
        Videos.play_in_background(0, 5000);
        BeforeMain before = Robolectric.buildActivity(BeforeMain.class).setup().get();
        assertEquals(View.VISIBLE, before.aud_cont_layout.getVisibility());
        assertEquals("a", before.file_name_txt.getText().toString());
        before.play_pause_btn.performClick();
        assertFalse(ForegroundService.mediaPlayer.isPlaying());

        before.next_file_btn.performClick();
        assertEquals("b", before.file_name_txt.getText().toString());
        // The next button only requests a start carrying cur_file 1; the service built below is
        // what actually switches the source to b.
        Intent next = shadowOf(before).getNextStartedService();
        assertEquals(1, next.getIntExtra("cur_file", -1));
        Robolectric.buildService(ForegroundService.class, next).create().startCommand(0, 1);
        assertEquals(DataSource.toDataSource(Videos.path("b")), shadowOf(ForegroundService.mediaPlayer).getDataSource());

        // Restarts at the same file and position.
        ForegroundService.mediaPlayer.seekTo(8000);
        // Lets posted main-thread work run, so the seek is seen before the restart reads the
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        before.from_cont_to_not_play_pause();
        Intent restart = shadowOf(before).getNextStartedService();
        assertEquals(8000, restart.getIntExtra("cur_pos", -1));
        assertEquals(1, restart.getIntExtra("cur_file", -1));
        Robolectric.buildService(ForegroundService.class, restart).create().startCommand(0, 1);
        assertEquals(8000, ForegroundService.get_cur_t());
        assertTrue(ForegroundService.mediaPlayer.isPlaying());

        // Tapping the bar saves the position reached and opens the player.
        before.touch_layout.performClick();
        assertEquals(8000, Videos.prefs().get_cur_pos("cur_pos"));
        assertEquals(MainActivity.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void next_stops_at_the_last_video_and_a_gone_row_still_resumes() {
        // Row 2 is the last of three, so next must refuse with a toast and keep file_pos.
        Videos.play_in_background(2, 0);
        ActivityController<BeforeMain> controller = Robolectric.buildActivity(BeforeMain.class).setup();
        BeforeMain before = controller.get();
        before.next_file_btn.performClick();
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Videos.prefs().get_position("file_pos"));
        assertTrue(ForegroundService.mediaPlayer.isPlaying());

        // The time display stops while the screen is away and starts again on its return, even
        // when the saved row is gone.
        controller.pause();
        assertTrue(Videos.cancelled(before.timer));
        // Row 5 does not exist among three videos, yet resume must still show the bar and restart
        // the timer.
        Videos.prefs().set_position("file_pos", 5);
        controller.resume();
        assertEquals(View.VISIBLE, before.aud_cont_layout.getVisibility());
        assertFalse(Videos.cancelled(before.timer));
    }

    @Test
    public void the_notification_close_hides_its_bar() {
        // The controller is kept so the stop action can be sent to the same running service.
        ServiceController<ForegroundService> playing = Videos.play_in_background(0, 0);
        BeforeMain before = Robolectric.buildActivity(BeforeMain.class).setup().get();
        playing.withIntent(new Intent(before, ForegroundService.class)
                .setAction("com.marothiatechs.foregroundservice.action.stopforeground")).startCommand(0, 2);
        assertEquals(View.GONE, before.aud_cont_layout.getVisibility());
    }
}
