/*
 * Robolectric tests of ForegroundService on its own: the start action for a MediaStore row or a
 * gallery Uri, a source the player cannot read, and the play, next and stop actions sent from the
 * notification. Services are built through ServiceController, and each intent is delivered by
 * startCommand with a rising start id. The played source is read from the shadow MediaPlayer, and
 * the shown title from the notification's RemoteViews, which track_name inflates.
 * ShadowMediaPlayer is primed with media info or an exception per data source before the service
 * opens it.
 */
package com.brinedor.islamicvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void videos() {
        Videos.add("a", "b", "c");
    }

    /**
     * Checks which notification layout was used, inflates its RemoteViews into a throwaway
     * FrameLayout and returns the track name it shows.
     */
    String track_name(ForegroundService service, int layout) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(layout, notification.contentView.getLayoutId());
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(R.id.status_bar_track_name)).getText().toString();
    }

    /**
     * A gallery start carries check_for_gal 1, the Uri as a string and a title, and no row or
     * position.
     */
    ForegroundService start_gallery(Uri gal_path) {
        Intent start = new Intent(app, ForegroundService.class)
                .setAction("com.marothiatechs.foregroundservice.action.startforeground")
                .putExtra("check_for_gal", 1).putExtra("gal_path", gal_path.toString()).putExtra("title", "Clip");
        return Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void start_plays_a_row_or_a_gallery_video_under_its_notification() {
        // Row 2 from 30000 ms must play c from exactly that point, titled c in the row layout.
        ForegroundService service = Videos.play_in_background(2, 30000).get();
        assertEquals(DataSource.toDataSource(Videos.path("c")), shadowOf(ForegroundService.mediaPlayer).getDataSource());
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(30000, ForegroundService.get_cur_t());
        assertEquals("c", track_name(service, R.layout.status_bar));

        Uri gal_path = Uri.parse("content://media/external/video/media/9");
        // Registers a 60000 ms clip for the Uri, so the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, gal_path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The current player is kept to check what happens to it when the gallery start replaces
        // it.
        MediaPlayer row_player = ForegroundService.mediaPlayer;
        service = start_gallery(gal_path);
        // The player it replaces is released, not left playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(row_player).getState());
        assertEquals(DataSource.toDataSource(app, gal_path), shadowOf(ForegroundService.mediaPlayer).getDataSource());
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        // A gallery video uses status_bar_two and shows the title passed in, not a name from
        // MediaStore.
        assertEquals("Clip", track_name(service, R.layout.status_bar_two));
    }

    @Test
    public void a_video_that_cannot_be_read_is_not_started() {
        // Opening row b's path throws, so the service is expected to keep its notification without
        // starting playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Videos.path("b")), new IOException("gone"));
        ForegroundService service = Videos.play_in_background(1, 0).get();
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertEquals("b", track_name(service, R.layout.status_bar));

        Uri gal_path = Uri.parse("content://media/external/video/media/9");
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, gal_path), new IOException("gone"));
        service = start_gallery(gal_path);
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertEquals("Clip", track_name(service, R.layout.status_bar_two));
    }

    @Test
    public void notification_play_next_and_close_reach_the_mini_player() {
        // A count of 3 makes row 2 the last one the next action may reach.
        Videos.prefs().set_count("count", 3);
        ServiceController<ForegroundService> controller = Videos.play_in_background(1, 0);
        // In the background, as when the notification is used.
        Drawer drawer = Robolectric.buildActivity(Drawer.class).setup().pause().get();
        ImageView play_pause_btn = drawer.findViewById(R.id.play_pause_btn);
        Intent action = new Intent(app, ForegroundService.class);

        // The same play action toggles: this delivery pauses and the next resumes, and the paused
        // Drawer's icon follows each time.
        controller.withIntent(action.setAction("com.marothiatechs.foregroundservice.action.play")).startCommand(0, 2);
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_play, shadowOf(play_pause_btn.getDrawable()).getCreatedFromResId());
        controller.startCommand(0, 3);
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, shadowOf(play_pause_btn.getDrawable()).getCreatedFromResId());

        // Next moves to row 2, loads c, retitles the notification and updates the mini player's
        // name.
        controller.withIntent(action.setAction("com.marothiatechs.foregroundservice.action.next")).startCommand(0, 4);
        assertEquals(2, Videos.prefs().get_position("file_pos"));
        assertEquals(DataSource.toDataSource(Videos.path("c")), shadowOf(ForegroundService.mediaPlayer).getDataSource());
        assertEquals("c", track_name(controller.get(), R.layout.status_bar));
        assertEquals("c", ((TextView) drawer.findViewById(R.id.file_name_txt)).getText().toString());
        // A second next at the last row shows the toast and keeps file_pos at 2.
        controller.startCommand(0, 5);
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Videos.prefs().get_position("file_pos"));

        // The stop action hides the bar and makes the service stop itself.
        controller.withIntent(action.setAction("com.marothiatechs.foregroundservice.action.stopforeground")).startCommand(0, 6);
        assertEquals(View.GONE, drawer.findViewById(R.id.aud_cont_layout).getVisibility());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service clears audio_status and releases the static player.
        controller.destroy();
        assertFalse(Videos.prefs().get_audio_player("audio_status"));
        assertNull(ForegroundService.mediaPlayer);
    }
}
