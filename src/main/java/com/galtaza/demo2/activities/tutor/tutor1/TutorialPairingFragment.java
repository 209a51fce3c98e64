/*
 * Inflates the pairing page of the tutorial and lets its bottom text finish the activity that
 * hosts it, with no presenter involved.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

/**
 * Second page of TutorialActivity, about pairing a camera. Its bottom action closes the tutorial.
 */
public class TutorialPairingFragment extends ButterKnifeFragment {

    /**
     * Sets an empty argument bundle so that getArguments is non-null.
     */
    public static TutorialPairingFragment newInstance() {
        Bundle args = new Bundle();
        TutorialPairingFragment fragment = new TutorialPairingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_pairing, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold text_action_bottom, or the lookup returns null and setting the
        // listener fails.
        view.findViewById(R.id.text_action_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached; a tap arriving then does
                // nothing instead of failing.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
