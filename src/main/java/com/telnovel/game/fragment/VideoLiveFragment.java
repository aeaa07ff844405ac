/*
 * Shows the live video tab by placing a VideoLiveHeaderPageFragment into its layout, and asks that
 * child to reload its headers each time the tab is shown again.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.R;
import com.telnovel.game.fragment.headerpage.VideoLiveHeaderPageFragment;
import com.telnovel.game.util.L;

public class VideoLiveFragment extends TabContentFragment {
    private static final String TAG = "VideoLiveFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_live, null);
        if (getFragmentManager().findFragmentById(R.id.content_live_list_fragment) == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Uses commitAllowingStateLoss, so the add goes ahead even after state is saved.
            ft.add(R.id.content_live_list_fragment, Fragment.instantiate(mContext, VideoLiveHeaderPageFragment.class.getName())).commitAllowingStateLoss();
        }
        return view;
    }

    @Override
    public void onTabResume() {
        L.e(TAG, "--VideoLiveFragment--onTabResume");
        // The child is found by container id and only reloaded if it was already added.
        if (getFragmentManager().findFragmentById(R.id.content_live_list_fragment) != null) {
            ((VideoLiveHeaderPageFragment) getFragmentManager().findFragmentById(R.id.content_live_list_fragment)).loadHeaders();
        }
    }
}
