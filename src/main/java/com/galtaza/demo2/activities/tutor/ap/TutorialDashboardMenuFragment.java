/*
 * Shows a tutorial screen that points a connector image at the device control and offers a skip
 * action handled by a presenter. The fragment creates its presenter in onCreate, starts it with
 * itself as the view once the layout exists, and stops it when the view is destroyed, so a skip
 * click relies on onCreate having run. After inflation, initView queues positionConnector on the
 * root view, so the connector's margin is computed from the control's laid-out size.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TutorialDashboardMenuFragment extends ButterKnifeFragment implements TutorialDashboardMenuView {

    /**
     * Created in onCreate and kept across view recreation, while start and stop follow the view
     * lifecycle.
     */
    private TutorDashboardMenuPresenter presenter;

    @BindView(R.id.img_dev_control_connector)
    ImageView mDevControlConnector;

    @BindView(R.id.img_dev_control)
    View mDevControlImage;

    @BindView(R.id.text_graph_hint_title)
    TextView mGraphHintTitle;

    @BindView(R.id.text_graph_hint_subtitle)
    TextView mGraphHintSubtitle;

    @BindView(R.id.img_settings_hint)
    ImageView mSettingsHintImg;

    @BindView(R.id.text_settings_hint)
    TextView mSettingsText;

    @BindView(R.id.view_settings_coordinator)
    View mSettingsCoordinator;

    private void initView() {
        String deviceName = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
        AndroidApplication.getStringResource(R.string.dashboard_label);
        AndroidApplication.getStringResource(R.string.add_device,
                deviceName);

        // getView is null before onCreateView has returned a view, and in that case no positioning
        // happens.
        if (getView() != null) {
            // Posting to the view's queue runs positioning after the pending layout pass. Measured
            // earlier, the control's visible rect would have zero height, and the connector would
            // sit at only the control's bottom margin.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    positionConnector();
                }
            });
        }
    }

    // Aligns the connector with the vertical center of the device control image
    private void positionConnector() {
        Rect controlRect = new Rect();
        mDevControlImage.getGlobalVisibleRect(controlRect);
        // Both casts require the control and the connector to be direct children of a
        // RelativeLayout, or a ClassCastException is thrown.
        RelativeLayout.LayoutParams controlImgParams = (RelativeLayout.LayoutParams) mDevControlImage.getLayoutParams();
        RelativeLayout.LayoutParams connectorParams = (RelativeLayout.LayoutParams) mDevControlConnector.getLayoutParams();

        // E.g. a control with bottomMargin 40 and a visible height of 121 px gives 40 + 60 = 100,
        // since integer division drops the half pixel. The height comes from the visible rect, so
        // a clipped control yields a smaller value.
        int topMargin = controlImgParams.bottomMargin + controlRect.height() / 2;
        connectorParams.bottomMargin = topMargin;
        // Setting the params again requests a new layout so the changed margin takes effect.
        mDevControlConnector.setLayoutParams(connectorParams);
    }

    public static TutorialDashboardMenuFragment newInstance() {
        Bundle args = new Bundle();

        TutorialDashboardMenuFragment fragment = new TutorialDashboardMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void skipTutorial() {
        presenter.skipTutorial();
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        skipTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TutorDashboardMenuPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.showcase_dashboard_ap_menu, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with stop in onDestroyView, so each created view starts and stops the presenter
        // once.
        presenter.start(this);
        initView();
    }
}
