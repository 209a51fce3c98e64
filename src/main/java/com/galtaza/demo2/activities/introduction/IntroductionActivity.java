package com.galtaza.demo2.activities.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.register.RegisterActivity;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.views.adapters.SliderAdapter;

import me.relex.circleindicator.CircleIndicator;

/**
 * First screen for a signed-out user: a pager of introduction pages, each with its header text,
 * and the ways on to login and to registration. Login and Register come back here with
 * CLEAR_TOP, so this screen finishes when it hands over.
 */
public class IntroductionActivity extends CalligraphyFontActivity {

    @BindView(R.id.viewpager_introduction)
    ViewPager mPager;
    @BindView(R.id.indicator_introduction)
    CircleIndicator mCircleIndicator;
    @BindView(R.id.surface_introduction)
    SurfaceView mSurfaceView;
    @BindView(R.id.textview_introduction_header)
    TextView mHeaderText;

    private Unbinder unbinder;
    private String[] headers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        unbinder = ButterKnife.bind(this);

        // The header array is paired with the image array by index.
        headers = getResources().getStringArray(R.array.introduction_headers);
        mPager.setAdapter(new SliderAdapter(this, R.array.introduction_images));
        mCircleIndicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeader(position);
            }
        });
        showHeader(mPager.getCurrentItem());
    }

    private void showHeader(int position) {
        if (mHeaderText != null && position >= 0 && position < headers.length) {
            mHeaderText.setText(headers[position]);
        }
    }

    public void onLoginClick() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public void onRegisterClick() {
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
