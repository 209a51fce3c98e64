/*
 * Runs an intro as a ViewPager of BaseIntroFragment pages, each paired with a background colour
 * that blends into the next while the user swipes. onCreate finds the views and wires the buttons
 * and page listener, then calls initialize so the subclass can add pages and style the buttons.
 * Only after that does it give the adapter to the pager and build the dots. The adapter, the dot
 * row and the pager's current position are the shared state: buildProgress makes one dot per page,
 * and updateProgress brightens the dot at the selected position.
 */
package com.galtaza.demo2.intro.support;

import android.animation.ArgbEvaluator;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;

/**
 * Pages of intro screens over a background colour per page, with skip and next buttons and a dot
 * per page. Subclasses add their pages in initialize(); next on the last page is done.
 */
public abstract class IntroActivity extends AppCompatActivity {
    /**
     * Alpha of every dot except the selected one, which gets 1.
     */
    private static final float DOT_UNSELECTED_ALPHA = 0.4f;

    private ViewPager viewPager;
    private IntroScreenPagerAdapter adapter;
    private View rootView;
    private Button skipButton;
    private ImageButton nextButton;
    private LinearLayout progressLayout;
    /**
     * Opaque white until setProgressCircleColor changes it.
     */
    private int progressCircleColor = 0xFFFFFFFF;
    /**
     * One evaluator, reused for every scroll frame.
     */
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /** Adds the pages and sets the buttons up; runs once in onCreate. */
    protected abstract void initialize();

    /** Next was pressed on the page at draggedFrom (before moving on). */
    protected abstract void onNextPressed(int draggedFrom);

    protected abstract void onDonePressed();

    protected abstract void onSkipPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // The views are looked up before initialize runs, so the setters below can be called from
        // it.
        rootView = findViewById(R.id.intro_root);
        viewPager = findViewById(R.id.intro_view_pager);
        skipButton = findViewById(R.id.intro_skip_button);
        nextButton = findViewById(R.id.intro_next_button);
        progressLayout = findViewById(R.id.intro_progress_layout);

        adapter = new IntroScreenPagerAdapter(getSupportFragmentManager());
        viewPager.setPageTransformer(false, new CustomAnimationPageTransformer());

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewPager.getCurrentItem();
                // On the last page, next finishes; with no pages, count minus one is -1, so
                // position 0 also counts as done.
                if (position >= adapter.getCount() - 1) {
                    onDonePressed();
                } else {
                    onNextPressed(position);
                    viewPager.setCurrentItem(position + 1, true);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int color = adapter.getBackgroundColorForPage(position);
                // The last page has no page after it to blend toward, so it keeps its own colour.
                // Otherwise, with page 0 red, page 1 blue and an offset of 0.5, the background is
                // the halfway mix of the two.
                if (position < adapter.getCount() - 1) {
                    color = (Integer) argbEvaluator.evaluate(positionOffset, color,
                            adapter.getBackgroundColorForPage(position + 1));
                }
                rootView.setBackgroundColor(color);
            }

            @Override
            public void onPageSelected(int position) {
                updateProgress(position);
            }
        });

        initialize();

        // The adapter is set only after initialize has added every page, and the dots are built
        // from that final count.
        viewPager.setAdapter(adapter);
        buildProgress();
        // With no pages, the background and dot state are left as they are.
        if (adapter.getCount() > 0) {
            rootView.setBackgroundColor(adapter.getBackgroundColorForPage(0));
            updateProgress(0);
        }
    }

    protected void addIntroScreen(BaseIntroFragment fragment, int backgroundColor) {
        adapter.addFragment(fragment, backgroundColor);
    }

    protected void setShowSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setShowNextButton(boolean show) {
        nextButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setSkipButtonTextColor(int color) {
        skipButton.setTextColor(color);
    }

    protected void setNextButtonBackgroundColor(int color) {
        // A new oval with only a stroke, in the given colour and at the intro_next_button_stroke
        // width, replaces the button's background on each call.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.intro_next_button_stroke), color);
        nextButton.setBackground(background);
    }

    protected void setNextButtonIconColor(int color) {
        nextButton.setImageTintList(ColorStateList.valueOf(color));
    }

    protected void setProgressCircleColor(int color) {
        progressCircleColor = color;
        // Rebuilding recolours every dot; if this is called from initialize, onCreate builds the
        // dots again once all pages are in.
        buildProgress();
    }

    private void buildProgress() {
        progressLayout.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.intro_progress_dot_size);
        for (int i = 0; i < adapter.getCount(); i++) {
            View dot = new View(this);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(progressCircleColor);
            dot.setBackground(circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves one dot width between neighbours: for an
            // 8px dot, that is 4px on each side and 8px apart.
            params.setMargins(size / 2, 0, size / 2, 0);
            progressLayout.addView(dot, params);
        }
        // New dots start at full alpha, so the dimming is reapplied for the page the pager shows
        // now.
        updateProgress(viewPager.getCurrentItem());
    }

    private void updateProgress(int position) {
        ViewGroup dots = progressLayout;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A position with no dot, such as -1, leaves every dot dimmed.
            dots.getChildAt(i).setAlpha(i == position ? 1f : DOT_UNSELECTED_ALPHA);
        }
    }
}
