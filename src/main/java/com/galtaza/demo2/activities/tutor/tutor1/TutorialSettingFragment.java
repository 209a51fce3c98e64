/*
 * Shows a tutorial overlay that points hint arrows and texts at the toolbar's add button, the side
 * menu and a primary settings icon, naming the device with the camera model string. A
 * TutorSettingPresenter is created in onCreate, started with this fragment in onViewCreated and
 * stopped in onDestroyView, and it reports screen rectangles back through the TutorialSettingView
 * callbacks. Each callback stores its rect in a field and moves or resizes the matching cover or
 * hint view through RelativeLayout margins. Tapping the bottom action text asks the presenter for
 * the next tutorial.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.utils.LayoutUtils;

public class TutorialSettingFragment extends ButterKnifeFragment implements TutorialSettingView {
    /**
     * Belongs to the fragment rather than its view, so start and stop can run more than once on
     * the same instance when the view is recreated.
     */
    private TutorSettingPresenter presenter;
    /**
     * Most recent rectangles from the presenter, null until their callback arrives;
     * primarySettingsRect is what initView uses to redo the settings layout.
     */
    private Rect menuAddRect, primarySettingsRect;

    @BindView(R.id.layout_side_menu_dummy)
    View mSideMenuCoverView;

    @BindView(R.id.layout_add_dummy)
    View mAddCoverView;

    @BindView(R.id.img_menu_hint)
    ImageView mMenuHintImg;

    @BindView(R.id.img_add_hint)
    ImageView mAddHintImg;

    @BindView(R.id.img_settings_hint)
    ImageView mSettingsHintImg;

    @BindView(R.id.view_settings_coordinator)
    View mSettingsCoordinator;

    @BindView(R.id.text_add_hint)
    TextView mAddHintText;

    @BindView(R.id.text_settings_hint)
    TextView mSettingHintText;

    /**
     * Initializes UI after view is created
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starting the presenter before initView means a settings callback made during start is
        // stored, then applied again after texts and hint margins are in place.
        presenter.start(this);
        initView();
    }

    /**
     * Dynamically initialize the view with content or data
     */
    private void initView() {
        // The camera model name fills the placeholder in both hint strings below.
        String deviceName = AndroidApplication.getStringResource(R.string.camera_model_name);

        String textHintAdd =
                AndroidApplication.getStringResource(R.string.dashboard_add_new_camera_hint, deviceName);
        mAddHintText.setText(textHintAdd);

        String textHintSettings =
                AndroidApplication.getStringResource(R.string.dashboard_camera_settings_hint, deviceName);
        mSettingHintText.setText(textHintSettings);

        adjustHintMargins();

        // Re-apply the settings hint position if its rect is already known
        if (primarySettingsRect != null) {
            positionSettingsHint(primarySettingsRect);
        }
    }

    /**
     * Adjust the hint images on top of the show case covers to point where they are,
     * then mirror the hint images if we are in RTL mode
     */
    private void adjustHintMargins() {
        RelativeLayout.LayoutParams sideMenuLayoutLP =
                (RelativeLayout.LayoutParams) mSideMenuCoverView.getLayoutParams();

        // start-margin of menu hint
        RelativeLayout.LayoutParams menuHintLayoutLP = (RelativeLayout.LayoutParams) mMenuHintImg.getLayoutParams();
        // Centres the menu arrow over the side-menu cover: marginStart 20 and width 40 give 20 +
        // 40 / 2 = 40 px; the cover needs a fixed pixel width, because MATCH_PARENT (-1) would add
        // 0.
        menuHintLayoutLP.setMarginStart(sideMenuLayoutLP.getMarginStart() + sideMenuLayoutLP.width / 2);
        mMenuHintImg.setLayoutParams(menuHintLayoutLP);

        RelativeLayout.LayoutParams addLayoutLP =
                (RelativeLayout.LayoutParams) mAddCoverView.getLayoutParams();
        RelativeLayout.LayoutParams addHintLayoutLP = (RelativeLayout.LayoutParams) mAddHintImg.getLayoutParams();
        // The add arrow is centred from the end edge instead: marginEnd 8 and width 56 give 8 + 28
        // = 36; start and end margins keep this right in RTL.
        addHintLayoutLP.setMarginEnd(addLayoutLP.getMarginEnd() + addLayoutLP.width / 2);
        mAddHintImg.setLayoutParams(addHintLayoutLP);

        // Called after the margins, which already follow layout direction, so only the drawables
        // need flipping.
        mirrorHintImages();
    }

    /**
     * Position the button-add cover relative to the toolbar
     */
    @Override
    public void onDrawMenuAddHint(Rect rectMenuAdd) {
        // Stores the rect, while positionAddCover places the cover from the toolbar's end content
        // inset.
        this.menuAddRect = rectMenuAdd;
        positionAddCover(this.menuAddRect);
    }

    /**
     * Draw the hint at the primary camera settings icon and an overlaying view of the settings
     */
    @Override
    public void onDrawPrimarySettingsHint(Rect primarySettingsRect) {
        this.primarySettingsRect = primarySettingsRect;
        // The field is written first so initView can reapply the same rect later.
        positionSettingsHint(this.primarySettingsRect);
    }

    @Override
    public void onDrawMenuHint() {

    }

    /*
     * Drawing utilities to draw the show cases coordinates
     */
    private void positionAddCover(Rect menuAddRect) {
        Rect rectToolbar = new Rect();
        // Found in the hosting activity, so this needs an attached fragment and a toolbar_main
        // view in that activity or it throws a NullPointerException.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar_main);
        toolbar.getGlobalVisibleRect(rectToolbar);

        View menuAddView = getActivity().findViewById(R.id.menu_add_device);
        Rect rect = new Rect();
        // Without an add-device menu item the lookup returns null and rect stays a new empty Rect.
        if (menuAddView != null) {
            menuAddView.getGlobalVisibleRect(rect);
        }
        int deviceWidth = AndroidApplication.getDeviceSize().x;
        int deviceHeight = AndroidApplication.getDeviceSize().y;

        // Setup cover layout positioning
        RelativeLayout.LayoutParams addCoverLP =
                (RelativeLayout.LayoutParams) mAddCoverView.getLayoutParams();
        // The cover sits the toolbar's end content inset away from the end edge, which is the left
        // edge in RTL.
        addCoverLP.setMarginEnd(toolbar.getContentInsetEnd());
        mAddCoverView.setLayoutParams(addCoverLP);
    }

    private void mirrorHintImages() {
        boolean isLeft2Right = LayoutUtils.isLeftToRight();
        // Only in right-to-left layouts; auto-mirrored drawables are drawn flipped horizontally
        // under an RTL layout direction, turning the arrows around.
        if (!isLeft2Right) {
            // ImageViews without an image return a null drawable, hence the check on each one.
            if (mAddHintImg.getDrawable() != null) {
                mAddHintImg.getDrawable().setAutoMirrored(true);
            }

            if (mMenuHintImg.getDrawable() != null) {
                mMenuHintImg.getDrawable().setAutoMirrored(true);
            }

            if (mSettingsHintImg.getDrawable() != null) {
                mSettingsHintImg.getDrawable().setAutoMirrored(true);
            }
        }
    }

    private void positionSettingsHint(Rect rectSettings) {
        Rect rectStatusBar = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rectStatusBar);
        // Takes the visible display frame's top as the status bar height, which is subtracted from
        // the rect's top below.
        int statusBarHeight = rectStatusBar.top;

        int rhythmSixth =
                getResources().getDimensionPixelSize(R.dimen.Android_Design_rhythmSixth);

        RelativeLayout.LayoutParams settingsCoordinatorLP =
                (RelativeLayout.LayoutParams) mSettingsCoordinator.getLayoutParams();
        // Pads the settings rect by rhythmSixth on each side; for left 40, top 200, right 90,
        // bottom 250, rhythmSixth 8 and status bar 24 the result is width 66, height 66, topMargin
        // 200 - 24 - 8 = 168 and leftMargin 32.
        settingsCoordinatorLP.width = rectSettings.right - rectSettings.left + 2 * rhythmSixth;
        settingsCoordinatorLP.height = rectSettings.bottom - rectSettings.top + 2 * rhythmSixth;
        settingsCoordinatorLP.topMargin = rectSettings.top - statusBarHeight - rhythmSixth;
        // Uses leftMargin, not marginStart, so x tracks the rect's left edge in either layout
        // direction.
        settingsCoordinatorLP.leftMargin = rectSettings.left - rhythmSixth;
        mSettingsCoordinator.setLayoutParams(settingsCoordinatorLP);

        int deviceWidth = AndroidApplication.getDeviceSize().x;
        int deviceHeight = AndroidApplication.getDeviceSize().y;
        RelativeLayout.LayoutParams settingsImageHint =
                (RelativeLayout.LayoutParams) mSettingsHintImg.getLayoutParams();
        // End margin is half the coordinator width (33 with the numbers above); the bottom margin
        // raises the arrow over the icon, for a 1280 px device height 1280 - 200 + 8 = 1088.
        settingsImageHint.setMarginEnd(settingsCoordinatorLP.width / 2);
        settingsImageHint.bottomMargin = deviceHeight - rectSettings.top + rhythmSixth;
        // Aligns the arrow's top with the settings hint text; repeating the call just sets the
        // same rule.
        settingsImageHint.addRule(RelativeLayout.ALIGN_TOP, R.id.text_settings_hint);
        mSettingsHintImg.setLayoutParams(settingsImageHint);
    }

    /* -------------------------------------------------------------------------------------
     * ORDINARY Android stuff
     * ------------------------------------------------------------------------------------- */
    public static TutorialSettingFragment newInstance() {
        // Arguments are left empty; content comes from resources and presenter callbacks.
        Bundle args = new Bundle();
        TutorialSettingFragment fragment = new TutorialSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void nextTutorial() {
        presenter.nextTutorial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment, so every view the fragment creates talks to the same presenter.
        presenter = new TutorSettingPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every id bound above must exist in showcase1, or binding fails.
        return inflater.inflate(R.layout.showcase1, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches presenter.start in onViewCreated, so the presenter is active only while a view
        // exists.
        presenter.stop();
    }

    @OnClick(R.id.text_action_bottom)
    public void onSkipTutorialClick() {
        // The skip action only moves the presenter on to the next tutorial.
        nextTutorial();
    }
}
