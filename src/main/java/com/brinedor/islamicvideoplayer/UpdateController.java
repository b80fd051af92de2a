/*
 * Callbacks through which the playback service updates its UI's title, thumbnail and play state.
 */
package com.brinedor.islamicvideoplayer;

public interface UpdateController {
    public void hide_cont();

    public void callback_name(String name);

    public void call_back_thumb_id(long thumb_id);

    public void set_pause();

    public void set_play();


}
