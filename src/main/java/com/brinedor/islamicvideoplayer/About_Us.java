/*
 * A screen with no logic of its own: onCreate only sets activity_about_us as the content and reads
 * no extras, preferences or saved state.
 */
package com.brinedor.islamicvideoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the drawer's "About Us" item. Shows the about text.
 */
public class About_Us extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
