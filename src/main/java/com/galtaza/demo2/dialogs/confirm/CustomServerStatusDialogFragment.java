/*
 * Shows a confirm dialog whose message comes from a string resource and, when a status url is
 * given, turns the "here" label inside an embedded server-status sentence into a tappable link.
 * The static factories store every setting in the arguments bundle, onCreate copies them back into
 * fields, and onViewCreated calls initView to fill the views bound by the view binding class. A
 * button click can dismiss the dialog. On confirm the stored event is then handed to a
 * ConfirmDialogPresenter. Last, the listener set through setConfirmDialogListener is told.
 */
package com.galtaza.demo2.dialogs.confirm;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;

import java.io.Serializable;

public class CustomServerStatusDialogFragment extends ButterKnifeDialogFragment implements ConfirmDialogView {

    /**
     * These keys index the arguments bundle, which is restored with the fragment after recreation,
     * unlike the listener and presenter fields.
     */
    private static final String DIALOG_TITLE = "extra_dialog_title";
    private static final String DIALOG_CONTENT_ID = "extra_dialog_content_id";
    private static final String DIALOG_CONFIRM_TEXT = "extra_confirm_button_text";
    private static final String DIALOG_CANCEL_TEXT = "extra_cancel_button_text";
    private static final String DIALOG_POSITIVE_CLICK_EVENT = "extra_dialog_positive_click_event";
    private static final String DIALOG_STATUS_URL = "extra_dialog_status_url";


    /**
     * The binding class assigns these views after the layout is inflated and sets them back to
     * null on unbind, so they are usable only between onViewCreated and unbinding.
     */
    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;
    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;

    /**
     * The listener is not stored in the arguments, so on a recreated fragment it stays null until
     * it is set again.
     */
    private ConfirmDialogListener listener;
    private ConfirmDialogPresenter presenter;

    private String title;
    private int contentId;
    private String confirmButtonText;
    private String cancelButtonText;
    private Serializable positiveClickEvent;
    private String statusUrl;

    /**
     * This is true by default. When it is false, the buttons only notify and the caller must
     * dismiss the dialog itself.
     */
    private boolean dismissOnClick = true;

    /**
     * create your Dialog fragment without a status url.
     */
    public static CustomServerStatusDialogFragment newInstance(String title, @NonNull int contentId,
                                                               @NonNull String confirmButtonText, String cancelButtonText,
                                                               @NonNull Serializable positiveClickEvent) {
        // A null status url fails the TextUtils.isEmpty check in initView, so the message is shown
        // without a link.
        return newInstance(title, contentId, confirmButtonText, cancelButtonText, positiveClickEvent, null);
    }

    /**
     * create your Dialog fragment.
     * If statusUrl is set, the content gets a link to it.
     */
    public static CustomServerStatusDialogFragment newInstance(String title, @NonNull int contentId,
                                                               @NonNull String confirmButtonText, String cancelButtonText,
                                                               @NonNull Serializable positiveClickEvent, String statusUrl) {
        CustomServerStatusDialogFragment serverStatusDialogFragment = new CustomServerStatusDialogFragment();


        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        bundle.putInt(DIALOG_CONTENT_ID, contentId);
        bundle.putString(DIALOG_CONFIRM_TEXT, confirmButtonText);
        bundle.putString(DIALOG_CANCEL_TEXT, cancelButtonText);
        bundle.putSerializable(DIALOG_POSITIVE_CLICK_EVENT, positiveClickEvent);
        bundle.putString(DIALOG_STATUS_URL, statusUrl);

        serverStatusDialogFragment.setArguments(bundle);

        return serverStatusDialogFragment;
    }

    /**
     * Hides the title and each button whose text is null or empty. A dialog given only a confirm
     * label shows a single button.
     */
    private void initView() {
        if (!TextUtils.isEmpty(this.title)) {
            mDialogTitle.setText(this.title);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(statusUrl)) {
            // make the "here" word inside the server status message a link to the status url
            String hereText = AndroidApplication.getStringResource(R.string.here_label);
            String checkServerStatusMessage = AndroidApplication.getStringResource(R.string.check_server_status_message, hereText);
            // The content resource is formatted with the whole status sentence as its argument.
            // The link lands on the label only when that resource embeds the sentence and the
            // sentence contains the label.
            String fullContent = AndroidApplication.getStringResource(this.contentId, checkServerStatusMessage);
            // Adds the first position of the sentence in the full text to the first position of
            // the label in the sentence. For example, a sentence starting at 20 with the label at
            // 6 inside it puts the span from 26 to 26 plus the label length.
            int startIndex = fullContent.indexOf(checkServerStatusMessage) + checkServerStatusMessage.indexOf(hereText);
            int endIndex = startIndex + hereText.length();
            SpannableString spannableString = SpannableString.valueOf(fullContent);
            spannableString.setSpan(new URLSpan(statusUrl),
                                       startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDialogMessage.setText(spannableString);

        }
        else {
            // Passes an empty string where the branch above passes the status sentence, so the
            // same resource is formatted without any link text.
            String content = AndroidApplication.getStringResource(this.contentId, "");
            mDialogMessage.setText(content);
        }

        // This is set in both branches. Without it a URLSpan is drawn but a tap on it does not
        // open the url.
        mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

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
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        if (dismissOnClick) {
            try {
                // dismissAllowingStateLoss still removes the dialog after the activity has saved
                // its state. The catch lets the callbacks below run even if dismissing throws.
                dismissAllowingStateLoss();
            } catch (Exception e) {
                // dismiss failures are ignored
            }
        }

        // listener
        if (listener != null) listener.onCancelClick();
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        if (dismissOnClick) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                // dismiss failures are ignored
            }
        }

        // presenter
        if (positiveClickEvent != null) {
            // This runs after the dismiss and before the listener callback, and is skipped when a
            // null event was stored.
            presenter.onPositiveButtonClick(positiveClickEvent);
        }

        // listener
        if (listener != null) listener.onConfirmClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE drops the platform dialog title because the layout has its own title
        // view, and theme 0 keeps the default theme. setStyle has to run before the dialog is
        // built, hence its place in onCreate.
        int style = STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);


        presenter = new ConfirmDialogPresenter();

        //retrieving args
        Bundle bundle = getArguments();

        this.title = bundle.getString(DIALOG_TITLE);
        this.contentId = bundle.getInt(DIALOG_CONTENT_ID);
        this.confirmButtonText = bundle.getString(DIALOG_CONFIRM_TEXT);
        this.cancelButtonText = bundle.getString(DIALOG_CANCEL_TEXT);
        this.positiveClickEvent = bundle.getSerializable(DIALOG_POSITIVE_CLICK_EVENT);
        this.statusUrl = bundle.getString(DIALOG_STATUS_URL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_confirm_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once destroyed, the fragment keeps no reference to the caller's listener.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView needs the bound views, so it runs here rather than in onCreate, which only sets
        // the argument fields.
        initView();
    }

    /**
     * set listener for button callbacks
     */
    public void setConfirmDialogListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }


    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Adds the fragment through a transaction committed with commitAllowingStateLoss, so it can be
     * called after state is saved. Any exception is swallowed, and the caller gets no sign that
     * the dialog was not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // show failures are ignored
        }
    }
}
