/*
 * Shows a full-screen overlay that points at a spot given by the caller. An x, y pair from the
 * intent positions a swipe image there, with an arrow to its right and a title under the arrow.
 * All placement is done once in onCreate through RelativeLayout margins and rules. Without the
 * extra, this code neither moves the three views nor makes them visible.
 */
package com.galtaza.demo2.activities.tutor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;

public class TutorialInnerActivity extends CalligraphyFontActivity {
    public static final String LOCATION_KEY = "locations";
    @BindView(R.id.swipe)
    ImageView swipeImg;
    @BindView(R.id.swipe_arrow)
    ImageView swipeArrowImg;
    @BindView(R.id.title)
    TextView title;

    private Unbinder unbinder;
    /**
     * Replaced in onCreate by the intent extra, which may be null; index 0 is read as x and index
     * 1 as y, in pixels.
     */
    private int[] location = new int[2];

    public void closeTutorial(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.showcase_inner);
        unbinder = ButterKnife.bind(this);
        location = getIntent().getIntArrayExtra(LOCATION_KEY);
        if (location != null) {
            Log.e("pos2", "position X: " + location[0] + " Y: " + location[1]);
            RelativeLayout.LayoutParams swipeImgLayoutParam = (RelativeLayout.LayoutParams) swipeImg.getLayoutParams();
            // Worked example: for location {100, 400} with tutor_inner_height at 80px, the image
            // gets leftMargin 100 plus the double-rhythm dimension, and topMargin 400 - 40 = 360.
            // That is, the image is raised by half the inner height.
            swipeImgLayoutParam.leftMargin = location[0] + getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmDouble);
            swipeImgLayoutParam.topMargin = location[1] - getResources().getDimensionPixelSize(R.dimen.tutor_inner_height) / 2;
            swipeImg.setLayoutParams(swipeImgLayoutParam);
            swipeImg.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams swipeArrowImgLayoutParam = (RelativeLayout.LayoutParams) swipeArrowImg.getLayoutParams();
            // The arrow follows the image horizontally through a layout rule and copies its top
            // margin, so both share one row.
            swipeArrowImgLayoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.swipe);
            swipeArrowImgLayoutParam.topMargin = swipeImgLayoutParam.topMargin;
            swipeArrowImg.setLayoutParams(swipeArrowImgLayoutParam);
            swipeArrowImg.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams titleLayoutParam = (RelativeLayout.LayoutParams) title.getLayoutParams();
            // The title sits under the arrow and, like the arrow, to the right of the swipe image.
            titleLayoutParam.addRule(RelativeLayout.BELOW, R.id.swipe_arrow);
            titleLayoutParam.addRule(RelativeLayout.RIGHT_OF, R.id.swipe);

            title.setLayoutParams(titleLayoutParam);
            title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
