/*
 * Callbacks for taps and for vertical and horizontal scroll gestures on the video.
 */
package com.brinedor.islamicvideoplayer;

public interface VideoGestureListener {
    void onSingleTap();
    void onVerticalScroll(float perc, int side);
    void onHorizontalScroll(boolean right);
}
