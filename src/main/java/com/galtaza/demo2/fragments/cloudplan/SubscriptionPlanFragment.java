/*
 * Shows the user's current cloud subscription and opens its web page, leaving all loading to
 * SubscriptionPlanPresenter. The presenter is built in onCreate, attached in onViewCreated and
 * stopped in onDestroyView. Each resume and each swipe calls presenter.getCloudPlans, whose
 * replies come back through showPlanInfo, showRefreshing or the failure dialog. The plan info
 * block stays hidden until the first showPlanInfo call.
 */
package com.galtaza.demo2.fragments.cloudplan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;

public class SubscriptionPlanFragment extends ButterKnifeFragment implements SubscriptionPlanView {
    private SubscriptionPlanPresenter presenter;

    @BindView(R.id.layout_swipe_refresh_device)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.text_cloud_plan_name)
    TextView mCloudNameText;

    @BindView(R.id.text_cloud_storage_info)
    TextView mCloudStorageText;

    @BindView(R.id.text_cloud_camera_info)
    TextView mCloudCameraText;

    @BindView(R.id.text_next_payment)
    TextView mNextPaymentText;

    @BindView(R.id.layout_cloud_plan_info)
    View mCloudInfoContainer;

    private void setupSwipeRefresh(){
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCloudPlans();
            }
        });
    }

    /**
     * The arguments are an empty Bundle, and the fragment reads no arguments.
     */
    public static SubscriptionPlanFragment newInstance(){
        Bundle args  = new Bundle();
        SubscriptionPlanFragment fragment = new SubscriptionPlanFragment();
        fragment.setArguments(args);

        return fragment;
    }

    void refreshCloudPlans() {
        presenter.getCloudPlans();
    }

    @OnClick(R.id.layout_see_more)
    public void onClickSeeMore() {
        // The URL comes from the user-plan response the presenter stored, which exists only once a
        // user-plan reply has been handled.
        String url = presenter.getSubscriptionUrl();


        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SubscriptionPlanPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription_plan, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back to the screen reads the plan again.
        refreshCloudPlans();
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.start(this);
        // Hidden until showPlanInfo makes it visible, so empty plan fields are never shown.
        mCloudInfoContainer.setVisibility(View.GONE);
        setupSwipeRefresh();

    }

    @Override
    public void showLoadCloudPlanFailedDialog(String message) {
        // A null or empty message is replaced with the generic unknown-error string before it is
        // formatted into the dialog body.
        if (TextUtils.isEmpty(message)) {
            message = AndroidApplication.getStringResource(R.string.update_cloud_plan_unknown_error_occurred);
        }
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.subscription_load_failed_title),
                AndroidApplication.getStringResource(R.string.subscription_load_failed_error, message),
                AndroidApplication.getStringResource(R.string.ok_label), null, null);

        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
            }

            @Override
            public void onCancelClick() {
            }
        });
        // Back presses and outside taps cannot dismiss the dialog; both listener callbacks do
        // nothing.
        confirmDialogFragment.setCancelable(false);
        confirmDialogFragment.show(getFragmentManager(), "load_cloud_plan_failed_dialog");
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showPlanInfo(String planName, String storageInfo, int maxDevices, String nextPaymentDate) {
        mCloudNameText.setText(planName);
        mCloudStorageText.setText(String.format(getString(R.string.subscription_info_1), storageInfo));
        String cameraString;
        // A zero or negative maxDevices hides both the camera row and the next payment row. A
        // value of 1 uses the singular string, and a value such as 3 uses the plural one, each
        // formatted with the count.
        if(maxDevices > 0){
            cameraString = String.format(getString(R.string.subscription_info_2_single), maxDevices);
            if(maxDevices > 1) {
                cameraString = String.format(getString(R.string.subscription_info_2_plural), maxDevices);
            }
            mCloudCameraText.setText(cameraString);

            // These rows have no bound fields, so they are looked up through getView().
            getView().findViewById(R.id.layout_camera_max).setVisibility(View.VISIBLE);
            mNextPaymentText.setText(nextPaymentDate);
            getView().findViewById(R.id.layout_next_payment).setVisibility(View.VISIBLE);
        }else{
            getView().findViewById(R.id.layout_camera_max).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_next_payment).setVisibility(View.GONE);
        }

        mCloudInfoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void showRefreshing(boolean show) {
        // The bound field is null before binding and after unbind, so calls made at those times
        // are skipped.
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }
}
