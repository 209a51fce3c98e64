/*
 * Shows a full-screen, non-cancelable dialog that loads the terms page at the TncInfo link into a
 * WebView and lets the user agree or decline. The checkbox decides both the action button's label
 * and what the button does. Agreeing sends the terms id to the presenter, and declining logs the
 * user out. The presenter is created in onCreate, attached in onViewCreated and stopped in
 * onDestroyView. It answers through the view interface, and on success the fragment asks it to
 * show the dashboard and then dismisses itself. The loading spinner belongs to the host and is
 * used only when the host is MainActivity.
 */
package com.galtaza.demo2.dialogs.termofservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.models.responses.TncInfo;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.utils.AppUtils;

/**
 * Have no call backs to parent. Implement everything here.
 */
public class TermsAndConditionsFragment extends ButterKnifeDialogFragment implements TermsAndConditionsDialogView {
    @BindView(R.id.layout_top_indicator_bar)
    View mTopIndicatorBar;

    @BindView(R.id.webview_tnc_content)
    WebView mTncContentWebView;

    @BindView(R.id.checkbox_tandc_agree)
    CheckBox mCheckBoxAgreeTnc;

    @BindView(R.id.text_action)
    TextView mActionBtn;

    /**
     * Read from the arguments in onCreate. It must be non-null by the time the view exists,
     * because updateView and the action button dereference it without a check.
     */
    private TncInfo tncInfo;
    /**
     * Lives from onCreate onward; it is attached to this view in onViewCreated and stopped in
     * onDestroyView.
     */
    private TermsAndConditionsPresenter presenter;

    private void hideTopIndicatorBar() {
        if (mTopIndicatorBar != null) {
            mTopIndicatorBar.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility comes only from the AppUtils flag; the show and hide helpers skip the work when
     * the bar is not bound.
     */
    private void updateTopIndicatorBar() {
        if (AppUtils.shouldShowSetupTopIndicator()) {
            showTopIndicatorBar();
        } else {
            hideTopIndicatorBar();
        }
    }

    private void showTopIndicatorBar() {
        if (mTopIndicatorBar != null) {
            mTopIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument key must match the one onCreate reads back, or onCreate gets null and later
     * page loading fails.
     */
    public static TermsAndConditionsFragment newInstance(TncInfo tncInfo) {
        TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_tandc_info", tncInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The spinner is turned on before the first load; after that the client below turns it on at
     * each page start and off at each page finish.
     */
    private void updateView() {
        showLoading(true);
        mTncContentWebView.loadUrl(tncInfo.getLink());
        mTncContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showLoading(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading(true);
            }

            // Every link the page navigates to is loaded in this same WebView, and returning true
            // tells WebView the navigation has been handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        updateTopIndicatorBar();
    }

    @Override
    public void directToLoginActivity() {
        // The fragment may already be detached, in which case there is no activity to start login
        // from.
        if (getActivity() != null) {
            Intent gotoLoginIntent = new Intent(getActivity(), LoginActivity.class);
            //no need to prefill user and pwd -> user click log out
            gotoLoginIntent.putExtra("extra_prefill_password", false);
            // CLEAR_TOP, together with finishing the current activity, keeps back from returning
            // to the screen that showed the terms.
            gotoLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gotoLoginIntent);

            getActivity().finish();
        }
    }

    @Override
    public void onAcceptTncSuccess() {
        // The dashboard events are posted before dismiss, so the screen beneath is switched while
        // this dialog is still up.
        presenter.showDashBoard();
        dismiss();
    }

    @Override
    public void showLoading(boolean show) {
        // Any host other than MainActivity gets no loading indicator; the call does nothing there.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLoading(show);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds only when the fragment was built through
        // newInstance.
        tncInfo = (TncInfo) getArguments().getParcelable("extra_tandc_info");
        presenter = new TermsAndConditionsPresenter();
        // A full-screen dialog over the main screen, so the start's dashboard shows beneath it;
        // back does not close it (only accepting or declining does).
        setStyle(STYLE_NO_TITLE, R.style.DialogFull);
        setCancelable(false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_terms_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches this fragment as the presenter's view so event results can call back into it;
        // onDestroyView's stop is the matching call.
        presenter.start(this);

        CurrentScreenTracker.getInstance().setCurrentScreenName(TermsAndConditionsFragment.class);

        updateView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with setCurrentScreenName in onViewCreated.
        CurrentScreenTracker.getInstance().releaseScreen();

        if (mTncContentWebView != null) {
            // Halts any page still loading once the view is torn down.
            mTncContentWebView.stopLoading();
        }

        presenter.stop();
    }

    /**
     * A checked box sends the accept request with the terms id. An unchecked box logs out and goes
     * to login. A box that is no longer bound does nothing.
     */
    @OnClick(R.id.text_action)
    public void onActionButtonClicked() {
        if (mCheckBoxAgreeTnc != null) {
            if (mCheckBoxAgreeTnc.isChecked()) {
                presenter.acceptTnc(tncInfo.getTandcId());
            } else {
                presenter.doLogOut();
            }
        }
    }

    /**
     * Keeps the button label in step with what onActionButtonClicked will do: done when the box is
     * checked, cancel when it is unchecked.
     */
    @OnCheckedChanged(R.id.checkbox_tandc_agree)
    public void onTermsAndConditionsCheckedChanged() {
        if (mActionBtn != null) {
            if (mCheckBoxAgreeTnc.isChecked()) {
                mActionBtn.setText(R.string.done_label);
            } else {
                mActionBtn.setText(R.string.cancel_label);
            }
        }
    }
}
