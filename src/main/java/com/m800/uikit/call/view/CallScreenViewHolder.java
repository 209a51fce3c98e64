/*
 * Looks up the call-screen widgets from the Activity once, at construction, and wraps the panel
 * buttons in CallPanelButtonController with fixed icons, texts and background settings. The fields
 * are package-private, so classes in this package can read them directly. Callers then address
 * controls by integer id. setViewEnabled goes through resolveButtonView, while setViewVisible goes
 * through resolveControlView, which maps layout and label ids itself and falls back to
 * resolveButtonView for the rest. Ids with no mapping are logged and ignored. The Activity's
 * content view must already be set before this holder is built, because the lookups and the button
 * wrappers need those views to exist.
 */
package com.m800.uikit.call.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.m800.uikit.R;
import com.m800.uikit.widget.circleindicator.CircleIndicator;
import com.elvavo.Log;

public class CallScreenViewHolder {
    private Activity activity;

    View acceptVoiceCallButton;

    View keypadPanel;
    TextView keypadInputText;

    CallPanelButtonController switchToChatButton;
    CallPanelButtonController turnVideoOnOffButton;
    CallPanelButtonController holdButton;
    CallPanelButtonController toggleCameraButton;

    CallPanelButtonController speakerButton;
    RelativeLayout speakerLayout;

    CallPanelButtonController muteButton;
    RelativeLayout muteLayout;

    CallPanelButtonController keypadButton;

    LinearLayout panelLayout;

    ImageView endCallButton;
    ImageView switchCameraButton;

    ImageView acceptVideoCallButton;
    TextView videoIncomingText;

    TextView acceptVoiceCallText;
    TextView endCallText;

    TextView nameText;
    TextView phoneNumberText;

    ViewGroup fullVideoContainer;
    ViewGroup fullVideoSurfaceContainer;
    ViewGroup smallVideoContainer;

    ViewGroup dragContainer;

    ViewGroup pageContainer;

    ViewGroup callStatusLayout;
    TextView callStatusText;
    ImageView callTypeIcon;
    ImageView callInOutIcon;

    ViewGroup videoIncomingLayout;
    ViewGroup answerCallLayout;
    ViewGroup endCallOverlay;
    ViewGroup videoCallOverlay;

    ViewPager userProfilePager;
    TextView callRateText;
    View videoCallControlsOverlay;
    CircleIndicator profileCoverIndicator;
    ViewGroup profileCoverLayout;

    /**
     * Order matters here: each button's view must be found before it is wrapped, and
     * setBackgroundEnabled, setIconRes and setText each redraw at once.
     */
    public CallScreenViewHolder(Activity activity) {
        this.activity = activity;
        acceptVoiceCallButton = findView(R.id.iv_btn_accept_voice_call);
        keypadPanel = findView(R.id.keypad_panel);
        keypadInputText = (TextView) findView(R.id.textview_keypad_input);

        switchToChatButton = new CallPanelButtonController(findView(R.id.btn_switch_to_chat));
        // switchToChatButton uses one icon and one text for both states and starts activated, so
        // it draws its active pair, with no background because the background is disabled.
        switchToChatButton.setBackgroundEnabled(false);
        switchToChatButton.setIconRes(R.drawable.ic_chat);
        switchToChatButton.setText(R.string.uikit_chat);
        switchToChatButton.setActivated(true);

        turnVideoOnOffButton = new CallPanelButtonController(findView(R.id.btn_turn_video_on_off));
        turnVideoOnOffButton.setBackgroundEnabled(false);
        // Icon and text pairs are passed as (activated, inactive): when activated, this button
        // shows the switch-to-call pair, and otherwise the switch-to-video pair.
        turnVideoOnOffButton.setIconRes(R.drawable.ic_switch_to_call, R.drawable.ic_switch_to_video);
        turnVideoOnOffButton.setText(R.string.uikit_switch_to_call, R.string.uikit_switch_to_video);

        holdButton = new CallPanelButtonController(findView(R.id.btn_hold));
        holdButton.setBackgroundEnabled(false);
        holdButton.setIconRes(R.drawable.ic_hold_on, R.drawable.ic_hold);
        // When activated, the hold button shows the hold_on icon with the unhold text;
        // toggleCameraButton below likewise shows the turn-off-camera text when activated.
        holdButton.setText(R.string.uikit_unhold, R.string.uikit_hold);

        toggleCameraButton = new CallPanelButtonController(findView(R.id.btn_toggle_camera));
        toggleCameraButton.setBackgroundEnabled(false);
        toggleCameraButton.setIconRes(R.drawable.ic_turn_on_camera, R.drawable.ic_turn_off_camera);
        toggleCameraButton.setText(R.string.uikit_turn_off_camera, R.string.uikit_turn_on_camera);

        // speakerButton and muteButton keep the default background setting, so unlike the other
        // panel buttons they draw panel_button_bg while activated.
        speakerButton = new CallPanelButtonController(findView(R.id.btn_speaker));
        speakerButton.setIconRes(R.drawable.ic_speaker_on, R.drawable.ic_speaker);
        speakerButton.setText(R.string.uikit_speaker);

        // The speaker and mute layouts are kept apart from their buttons: visibility ids 1 and 2
        // act on these layouts, while enabling ids 1 and 2 act on the buttons.
        speakerLayout = (RelativeLayout) findView(R.id.rl_speaker);

        muteButton = new CallPanelButtonController(findView(R.id.btn_mute));
        muteButton.setIconRes(R.drawable.ic_mute_on, R.drawable.ic_mute);
        muteButton.setText(R.string.uikit_unmute, R.string.uikit_mute);

        muteLayout = (RelativeLayout) findView(R.id.rl_mute);

        keypadButton = new CallPanelButtonController(findView(R.id.btn_keypad));
        keypadButton.setBackgroundEnabled(false);
        keypadButton.setIconRes(R.drawable.ic_keypad_on, R.drawable.ic_keypad);
        keypadButton.setText(R.string.uikit_keypad);

        panelLayout = (LinearLayout) findView(R.id.panel);

        endCallButton = (ImageView) findView(R.id.iv_btn_end_call);
        switchCameraButton = (ImageView) findView(R.id.iv_switch_camera);

        acceptVideoCallButton = (ImageView) findView(R.id.iv_btn_accpet_video_call);
        videoIncomingText = (TextView) findView(R.id.tv_video_incoming);

        acceptVoiceCallText = (TextView) findView(R.id.tv_accept_voice_call);
        endCallText = (TextView) findView(R.id.tv_end_call);

        nameText = (TextView) findView(R.id.tv_name);
        phoneNumberText = (TextView) findView(R.id.tv_phone_number);

        fullVideoContainer = (ViewGroup) findView(R.id.full_video_container);
        fullVideoSurfaceContainer = (ViewGroup) findView(R.id.full_video_surface_container);
        smallVideoContainer = (ViewGroup) findView(R.id.small_video_container);
        dragContainer = (ViewGroup) findView(R.id.drag_container);

        pageContainer = (ViewGroup) findView(R.id.page_container);

        callStatusLayout = (ViewGroup) findView(R.id.rl_call_status_view);
        callStatusText = (TextView) findView(R.id.tv_call_status);
        callTypeIcon = (ImageView) findView(R.id.iv_call_type);
        callInOutIcon = (ImageView) findView(R.id.iv_call_in_out);

        videoIncomingLayout = (ViewGroup) findView(R.id.ll_btn_video_incoming);
        answerCallLayout = (ViewGroup) findView(R.id.rl_btn_answercall);
        endCallOverlay = (ViewGroup) findView(R.id.rl_end_call_overlay);
        videoCallOverlay = (ViewGroup) findView(R.id.rl_video_call_overlay);

        userProfilePager = (ViewPager) findView(R.id.vp_user_profile);
        profileCoverIndicator = (CircleIndicator) findView(R.id.indicator_profile_cover);
        profileCoverLayout = (ViewGroup) findView(R.id.cl_call_screen_profile_cover);

        callRateText = (TextView) findView(R.id.textview_callrate);
        videoCallControlsOverlay = findView(R.id.video_call_controls_overlay);
    }

    /**
     * Searches the Activity's whole view hierarchy, so each id must be unique in the current
     * content view; an id that is not found yields null, and the cast leaves the field null.
     */
    private View findView(int id) {
        return activity.findViewById(id);
    }

    // Maps a control id to the view that can be enabled or disabled
    private View resolveButtonView(int control) {
        View viewWidget;
        // Ids 0, 1, 2, 4, 5, 6 and 20 return the root view of a panel button wrapper, while 7, 21,
        // 22 and 23 return a plain image or layout. Any other id, such as 8, is reported through
        // Log.d and yields null, which both public setters then skip.
        switch (control) {
            case 0:
                viewWidget = holdButton.getView();
                break;

            case 1:
                viewWidget = muteButton.getView();
                break;

            case 2:
                viewWidget = speakerButton.getView();
                break;

            case 4:
                viewWidget = keypadButton.getView();
                break;

            case 5:
                viewWidget = turnVideoOnOffButton.getView();
                break;

            case 6:
                viewWidget = toggleCameraButton.getView();
                break;

            case 7:
                viewWidget = switchCameraButton;
                break;

            case 20:
                viewWidget = switchToChatButton.getView();
                break;

            case 21:
                viewWidget = answerCallLayout;
                break;

            case 22:
                viewWidget = endCallButton;
                break;

            case 23:
                viewWidget = videoIncomingLayout;
                break;

            default:
                Log.d("CallScreenViewHolder", "call state view not found:" + control);
                viewWidget = null;
                break;
        }

        return viewWidget;
    }

    // Maps a control id to the view whose visibility is toggled, falling back to the button views
    private View resolveControlView(int control) {
        View viewWidget;
        // Example: id 1 gives muteLayout here. Id 0 is not matched, so it falls to
        // resolveButtonView and gives holdButton's view. Id 57 matches neither switch and returns
        // null.
        switch (control) {
            case 1:
                viewWidget = muteLayout;
                break;

            case 2:
                viewWidget = speakerLayout;
                break;

            case 51:
                viewWidget = nameText;
                break;

            case 53:
                viewWidget = callTypeIcon;
                break;

            case 54:
                viewWidget = callInOutIcon;
                break;

            case 55:
                viewWidget = callStatusText;
                break;

            case 56:
                viewWidget = endCallText;
                break;

            case 58:
                viewWidget = profileCoverLayout;
                break;

            case 59:
                viewWidget = videoCallOverlay;
                break;

            default:
                // Because of this fallback, every id that setViewEnabled accepts can also be shown
                // or hidden, except 1 and 2, which return their layouts instead of the buttons.
                viewWidget = resolveButtonView(control);
                break;
        }

        return viewWidget;
    }

    /**
     * Only resolveButtonView is used, so label and layout ids such as 51 or 59 are logged and
     * never enabled. A disabled view is dimmed to half opacity and restored to full opacity when
     * enabled again.
     */
    public void setViewEnabled(int control, boolean enabled) {
        View view = resolveButtonView(control);
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    /**
     * Hidden views are set to GONE, so they also give up their layout space rather than only
     * becoming invisible.
     */
    public void setViewVisible(int control, boolean visible) {
        View view = resolveControlView(control);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
