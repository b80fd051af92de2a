/*
 * Checks SettingsTimer against the stored preferences. The background switch shows the stored
 * value and writes the toggled one back. Each button in the timer dialog stores its time in
 * seconds and closes the dialog.
 */
package com.brinedor.islamicvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTimerTest {
    @Test
    public void keeps_the_switch_and_stores_the_timer() {
        Videos.prefs().set_switch("switch", true);
        SettingsTimer settings = Robolectric.buildActivity(SettingsTimer.class).setup().get();
        Switch background = settings.findViewById(R.id.switch_btn);
        assertTrue(background.isChecked());
        background.performClick();
        assertFalse(Videos.prefs().get_switch("switch"));

        // In order, the buttons should store 900, 1800, 2700 and 3600 seconds. Each pass opens a
        // fresh dialog through timer_btn and reaches it with getLatestDialog.
        int[] buttons = {R.id.btn_fif, R.id.btn_thirt, R.id.btn_fourt, R.id.btn_sixt};
        for (int i = 0; i < buttons.length; i++) {
            settings.findViewById(R.id.timer_btn).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(900 * (i + 1), Videos.prefs().get_timer("timer"));
        }
        settings.findViewById(R.id.timer_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog without writing, so the 3600 from the last button remains.
        dialog.findViewById(R.id.can_icon).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3600, Videos.prefs().get_timer("timer"));
    }
}
