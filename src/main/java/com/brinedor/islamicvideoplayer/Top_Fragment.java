/*
 * Inflates fragment_top and wires its only button to the host activity; it holds no data of its
 * own.
 */
package com.brinedor.islamicvideoplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Drawer's start screen. Its button asks the host activity, through FragmenetCommunicator, for
 * the video list.
 */
public class Top_Fragment extends Fragment {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_top, container, false);
        Button videos_btn = view.findViewById(R.id.videos_btn);
        // The click casts the host activity, so any activity holding this fragment must implement
        // FragmenetCommunicator, or the click throws ClassCastException.
        videos_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FragmenetCommunicator) getActivity()).to_list_fragmnt();
            }
        });
        return view;
    }
}
