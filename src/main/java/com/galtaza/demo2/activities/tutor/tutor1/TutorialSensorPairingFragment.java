/*
 * Shows the sensor pairing tutorial page. When Tutor1Presenter delivers the pairing array, an
 * arrow, its label and a swipe hint are positioned and made visible. The presenter is started in
 * onViewCreated with this fragment and stopped in onDestroyView. The camera and banner callbacks
 * do nothing on this page.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TutorialSensorPairingFragment extends ButterKnifeFragment implements TutorialView1 {
    Tutor1Presenter presenter;
    @BindView(R.id.ic_swipe)
    ImageView icSwipe;
    @BindView(R.id.pairing_sensor_arrow)
    ImageView paringSensorArrow;
    @BindView(R.id.pairing_sensor_text)
    TextView pairingSensorTextView;
    @BindView(R.id.swipe_left_right_text)
    TextView swipeLeftRightTextView;

    public TutorialSensorPairingFragment() {
    }

    public static TutorialSensorPairingFragment newInstance() {
        Bundle args = new Bundle();
        TutorialSensorPairingFragment fragment = new TutorialSensorPairingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new Tutor1Presenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase4, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onDrawViewCamera(int[] viewCameraArray) {

    }

    @Override
    public void onDrawPairingSensor(int[] pairingArray) {
        // Only pairingArray[1] is read, and it is used as a vertical pixel position. An array with
        // fewer than two elements throws ArrayIndexOutOfBoundsException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paringSensorArrow.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // center the arrow on the sensor item, offset by the main sub item height
        int topMain = pairingArray[1] - paringSensorArrow.getHeight() / 2 - getResources().getDimensionPixelSize(R
                .dimen.main_sub_item_height);
        // Example: pairingArray[1] = 800, an arrow height of 48 and a main_sub_item_height of 56
        // give 800 - 24 - 56 = 720 px. Before the arrow is laid out, getHeight() returns 0 and
        // there is no half-height shift.
        params.topMargin = topMain;
        paringSensorArrow.setLayoutParams(params);
        paringSensorArrow.setVisibility(View.VISIBLE);

        params = (RelativeLayout.LayoutParams) pairingSensorTextView.getLayoutParams();
        // The label sits left of the arrow and shares its top edge, so it follows the arrow's
        // computed margin.
        params.addRule(RelativeLayout.LEFT_OF, R.id.pairing_sensor_arrow);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.pairing_sensor_arrow);
        pairingSensorTextView.setLayoutParams(params);
        pairingSensorTextView.setVisibility(View.VISIBLE);

        // swipe

        params = (RelativeLayout.LayoutParams) icSwipe.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The swipe icon lines up with the label's bottom edge at the left side, inset by
        // rhythmHalf. The swipe text then stacks above the icon, so the whole group moves with the
        // arrow's position.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.pairing_sensor_text);
        int margin = getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmHalf);
        params.leftMargin = margin;
        icSwipe.setLayoutParams(params);
        icSwipe.setVisibility(View.VISIBLE);
        params = (RelativeLayout.LayoutParams) swipeLeftRightTextView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ABOVE, R.id.ic_swipe);
        swipeLeftRightTextView.setLayoutParams(params);
        swipeLeftRightTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadBanner(String path) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
    }

}
