package com.galtaza.demo2.dialogs.dashboard;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogPresenter;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogView;

import java.io.Serializable;

import lombok.NonNull;

/**
 * A confirm dialog fragment that contain dialog title, message, positive and negative button with actions.
 * <p><br>
 * Should use with
 * {@link CustomConfigScheduleDialogFragment#newInstance(String, String, String, String, boolean, Serializable)},
 * content and confirmButtonText are compulsory parameters. Use this fragment as popup dialog.
 */
public class CustomConfigScheduleDialogFragment extends ButterKnifeFragment implements ConfirmDialogView {
    /**
     * Notified only when confirm is clicked and an event was supplied. It is created anew in every
     * onCreate.
     */
    private ConfirmDialogPresenter presenter;
    private CustomConfirmDialogListener confirmListener;
    private boolean dismissOnClick = true;

    private String dialogTitle;
    private String dialogContent;
    private String confirmButtonText;
    private String cancelButtonText;
    private Serializable positiveClickEvent;

    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;

    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;

    @BindView(R.id.btn_confirm)
    Button mConfirmButton;

    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    /**
     * Restored from the arguments in onCreate. When true, initView centres the message and hides
     * the title.
     */
    boolean checkText = false;

    /**
     * Init default text values
     */
    private void initView() {
        // Runs from onViewCreated and again from updateMessage, so the bound views must exist. A
        // null or empty title is set to GONE and takes no space.
        if (!TextUtils.isEmpty(dialogTitle)) {
            mDialogTitle.setText(dialogTitle);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        // The content is parsed as HTML, so markup such as anchor tags shows as formatted text.
        // newInstance rejects null content before it reaches this line.
        Spanned dialogContentSpan = Html.fromHtml(dialogContent);
        mDialogMessage.setText(dialogContentSpan);
        //make links clickable
        mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty confirm text hides the button, although newInstance only rejects null, not "".
        if (!TextUtils.isEmpty(confirmButtonText)) {
            mConfirmButton.setText(confirmButtonText);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelButtonText)) {
            mCancelButton.setText(cancelButtonText);
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }
        // This runs after the title branch and overrides it. INVISIBLE keeps the title's space in
        // the layout, unlike the GONE used for an empty title.
        if(checkText == true){
            mDialogMessage.setGravity(Gravity.CENTER);
            mDialogTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Create new instance with list extra values
     *
     * @param dialogTitle        title of the dialog, hidden if empty.
     * @param dialogContent      content of the dialog, cannot be null.
     * @param confirmButtonText  confirm button title, cannot be null.
     * @param cancelButtonText   cancel button title, hidden if empty.
     * @param checkText          if true, the message is centered and the title is made invisible.
     * @param positiveClickEvent event handed to the presenter when confirm is clicked, may be null.
     * @return new instance of {@link CustomConfigScheduleDialogFragment}
     */
    public static CustomConfigScheduleDialogFragment newInstance(String dialogTitle,
                                                                 @NonNull String dialogContent,
                                                                 @NonNull String confirmButtonText,
                                                                 String cancelButtonText,
                                                                 boolean checkText,
                                                                 Serializable positiveClickEvent) {
        // Checked here so a bad caller fails at creation time rather than later inside initView.
        if (dialogContent == null) {
            throw new NullPointerException("content is marked non-null but is null");
        }

        if (confirmButtonText == null) {
            throw new NullPointerException("confirmButtonText is marked non-null but is null");
        }

        CustomConfigScheduleDialogFragment dialogFragment = new CustomConfigScheduleDialogFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate. The fields are always refilled from
        // these arguments, never set directly.
        bundle.putString("extra_dialog_title", dialogTitle);
        bundle.putString("extra_dialog_content", dialogContent);
        bundle.putString("extra_confirm_button_text", confirmButtonText);
        bundle.putString("extra_cancel_button_text", cancelButtonText);
        bundle.putBoolean("extra_check_text", checkText);
        // A null event is allowed. onConfirmClick then skips the presenter and only calls the
        // listener.
        bundle.putSerializable("extra_dialog_positive_click_event", positiveClickEvent);

        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        // The listener is optional and is cleared in onDestroy, so a click with no listener does
        // nothing.
        if (confirmListener != null) {
            confirmListener.onCancelClick();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        // The presenter is called before the listener. Both run when both are present.
        if (positiveClickEvent != null) {
            presenter.onPositiveButtonClick(positiveClickEvent);
        }

        if (confirmListener != null) {
            confirmListener.onConfirmClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ConfirmDialogPresenter();

        // Assumes the fragment was built through newInstance, so the arguments bundle holds every
        // key.
        Bundle bundle = getArguments();
        dialogTitle = bundle.getString("extra_dialog_title");
        dialogContent = bundle.getString("extra_dialog_content");
        confirmButtonText = bundle.getString("extra_confirm_button_text");
        cancelButtonText = bundle.getString("extra_cancel_button_text");
        checkText = bundle.getBoolean("extra_check_text");
        positiveClickEvent = bundle.getSerializable("extra_dialog_positive_click_event");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the host's callback so no click reaches it after destroy.
        confirmListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads the bound views, so it must run once the view exists, not in onCreate.
        initView();
    }

    /**
     * Set listener listen confirm or cancel click event
     *
     * @param confirmDialogListener the listener
     */
    public void setConfirmDialogListener(CustomConfirmDialogListener confirmDialogListener) {
        this.confirmListener = confirmDialogListener;
    }

    /**
     * Stores whether the dialog should be dismissed on click.
     *
     * @param dismissable the new value
     */
    public void setDismissOnClick(boolean dismissable) {
        this.dismissOnClick = dismissable;
    }

    /**
     * Re-runs the whole initView, which re-applies the title, buttons and checkText too. Only call
     * this while the view exists.
     */
    public void updateMessage(String msg) {
        dialogContent = msg;
        initView();
    }

    /**
     * Callbacks for the two buttons. Cancel is only reachable when a cancel text was given.
     */
    public interface CustomConfirmDialogListener {
        /**
         * Fired when the confirm button is clicked.
         */
        void onConfirmClick();

        /**
         * Fired when the cancel button is clicked.
         */
        void onCancelClick();
    }
}
