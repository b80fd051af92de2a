/*
 * Callback for switching to the list fragment.
 */
package com.brinedor.islamicvideoplayer;

public interface FragmenetCommunicator {

    void to_list_fragmnt();

}
