/*
 * Shows a dialog with an optional title, a message and up to three buttons (confirm, neutral and
 * cancel), each hidden when its label is empty. The message is rendered as HTML when it contains a
 * tag. newInstance stores the texts in the arguments, onCreate reads them back, and onViewCreated
 * calls initView to fill the views bound by the binding class. updateMessage reruns initView with
 * new text. Each click can dismiss the dialog and then calls the matching
 * CustomThreeButtonDialogListener method.
 */
package com.galtaza.demo2.dialogs.confirm;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.utils.StringUtils;

import java.io.Serializable;

public class CustomThreeButtonDialogFragment extends ButterKnifeDialogFragment {


    /**
     * These keys index the arguments bundle, which is restored with the fragment after recreation.
     */
    private static final String DIALOG_TITLE = "extra_dialog_title";
    private static final String DIALOG_CONTENT = "extra_dialog_content";
    private static final String DIALOG_CONFIRM_TEXT = "extra_confirm_button_text";
    private static final String DIALOG_NEUTRAL_TEXT = "extra_neutral_button_text";
    private static final String DIALOG_CANCEL_TEXT = "extra_cancel_button_text";


    @BindView(R.id.text_dialog_title)
    TextView mDialogTitle;
    @BindView(R.id.text_dialog_msg)
    TextView mDialogMessage;
    @BindView(R.id.btn_confirm)
    Button mConfirmButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    @BindView(R.id.btn_neutral)
    Button mNeutralButton;


    private ConfirmDialogPresenter presenter;
    /**
     * The listener is not kept in the arguments, so a recreated fragment needs it set again. Until
     * then, clicks reach no listener.
     */
    private CustomThreeButtonDialogListener listener;

    private String title;
    private String content;
    private String confirmButtonText;
    private String cancelButtonText;
    private String neutralButtonText;
    private Serializable positiveClickEvent;

    /**
     * This is true by default. When it is false, a click only notifies the listener and the dialog
     * stays open.
     */
    private boolean dismissOnClick = true;

    /**
     * create your Dialog fragment.
     *
     * @param title             can be null
     * @param content           cannot be null
     * @param confirmButtonText cannot be null
     * @param neutralButtonText can be null
     * @param cancelButtonText  can be null
     */
    public static CustomThreeButtonDialogFragment newInstance(String title, @NonNull String content,
                                                               @NonNull String confirmButtonText,
                                                               String neutralButtonText, String cancelButtonText) {

        //init fragment to new instance
        CustomThreeButtonDialogFragment confirmDialogFragment = new CustomThreeButtonDialogFragment();

        //saving the data to the arguments bundle
        Bundle bundle = new Bundle();

        // Null is allowed for every key. A null title or button label later hides that view in
        // initView.
        bundle.putString(DIALOG_TITLE, title);
        bundle.putString(DIALOG_CONTENT, content);
        bundle.putString(DIALOG_CONFIRM_TEXT, confirmButtonText);
        bundle.putString(DIALOG_NEUTRAL_TEXT, neutralButtonText);
        bundle.putString(DIALOG_CANCEL_TEXT, cancelButtonText);

        confirmDialogFragment.setArguments(bundle);

        return confirmDialogFragment;
    }

    /**
     * updateMessage also calls this, so it must run only while the bound views are set, that is
     * after onViewCreated and before unbinding.
     */
    private void initView() {
        // set title text on screen
        if (!TextUtils.isEmpty(this.title)) {
            mDialogTitle.setText(this.title);
            mDialogTitle.setVisibility(View.VISIBLE);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }

        // set the main dialog msg
        if (StringUtils.containsHtmlTag(this.content)) {
            // Html.fromHtml turns tags such as links into spans. Text that StringUtils finds no
            // tag in is set as written, so entity-like sequences in it stay unchanged.
            mDialogMessage.setText(Html.fromHtml(this.content));

        } else {
            mDialogMessage.setText(this.content);
        }

        // Makes link spans from the HTML branch respond to taps. Plain text is unaffected.
        mDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // set confirm button text and visibility
        if (!TextUtils.isEmpty(this.confirmButtonText)) {
            mConfirmButton.setText(this.confirmButtonText);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmButton.setVisibility(View.GONE);
        }

        // set cancel button text and visibility
        if (!TextUtils.isEmpty(this.cancelButtonText)) {
            mCancelButton.setText(this.cancelButtonText);
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }

        // set neutral button text and visibility
        if (!TextUtils.isEmpty(this.neutralButtonText)) {
            mNeutralButton.setText(this.neutralButtonText);
            mNeutralButton.setVisibility(View.VISIBLE);
        } else {
            mNeutralButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelClick() {
        if (dismissOnClick) {
            // dismiss() commits the removal normally, unlike the dismissAllowingStateLoss used by
            // the server status dialog. The listener call below runs after it.
            dismiss();
        }

        // listener
        if (listener != null) listener.onCancelClick();
    }

    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        if (dismissOnClick) {
            dismiss();
        }

        // presenter
        if (positiveClickEvent != null) {
            presenter.onPositiveButtonClick(positiveClickEvent);
        }

        // listener
        if (listener != null) listener.onConfirmClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE drops the platform title because the layout carries its own title view.
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        int style = STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);
        //retrieving args
        Bundle bundle = getArguments();

        presenter = new ConfirmDialogPresenter();

        this.title = bundle.getString(DIALOG_TITLE);
        this.content = bundle.getString(DIALOG_CONTENT);
        this.confirmButtonText = bundle.getString(DIALOG_CONFIRM_TEXT);
        this.cancelButtonText = bundle.getString(DIALOG_CANCEL_TEXT);
        this.neutralButtonText = bundle.getString(DIALOG_NEUTRAL_TEXT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_three_button_dialog, container, false);
    }

    @OnClick(R.id.btn_neutral)
    public void onNeutralClick() {
        if (dismissOnClick) {
            // Follows the same order as the other buttons: the optional dismiss first, then the
            // listener.
            dismiss();
        }

        // listener
        if (listener != null) listener.onNeutralClick();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    /**
     * set listener for button callbacks
     */
    public void setDialogListener(CustomThreeButtonDialogListener listener) {
        this.listener = listener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Replaces the message text and then refreshes every view, titles and buttons included, from
     * the current fields. Call it only while the view exists.
     */
    public void updateMessage(String content) {
        this.content = content;
        initView();
    }

    /**
     * Receives the callbacks for the three buttons. Each runs after the optional dismiss, on the
     * main thread where clicks are handled.
     */
    public interface CustomThreeButtonDialogListener {
        void onConfirmClick();

        void onCancelClick();

        void onNeutralClick();
    }
}
