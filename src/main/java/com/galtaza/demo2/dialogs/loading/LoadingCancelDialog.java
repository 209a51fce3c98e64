/*
 * Shows a loading dialog that the user cannot dismiss, with a text that may contain HTML and an
 * optional Cancel button that forwards to a listener. The text starts from the "content" argument
 * and can be replaced later through updateContent. updateView applies the text and the Cancel
 * visibility whenever the views exist.
 */
package com.galtaza.demo2.dialogs.loading;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;
import com.galtaza.demo2.utils.StringUtils;

public class LoadingCancelDialog extends ButterKnifeDialogFragment {
    private LoadingDialogListener listener;

    private String content;

    @BindView(R.id.btnCancel) Button tvBtnCancel;
    @BindView(R.id.tvContent) TextView tvContent;

    private boolean showCancel = true;

    /**
     * The content goes into the arguments, but the listener is kept only in a field, so it is not
     * restored on recreation; with setCancelable(false), back and outside touches do not close it,
     * so the caller must dismiss it.
     */
    public static LoadingCancelDialog newInstance(String content, LoadingDialogListener listener) {
        LoadingCancelDialog dialog = new LoadingCancelDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The null checks let updateView run before the views are bound; stored values are applied
     * later when onViewCreated calls it.
     */
    private void updateView() {
        if (tvContent != null) {
            // Text flagged by StringUtils.containsHtmlTag is rendered through Html.fromHtml, and
            // any other text is shown as plain.
            if (StringUtils.containsHtmlTag(content)) {
                tvContent.setText(Html.fromHtml(content));
            } else {
                tvContent.setText(content);
            }
        }

        if (tvBtnCancel != null) {
            tvBtnCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClick() {
        if (listener != null) listener.onCancelClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key yields "", and this overwrites any content passed to updateContent before
        // onCreate.
        content = this.getArguments().getString("content", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading_cancel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateView();
    }

    public void setListener(LoadingDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect only at the next updateView, that is, in onViewCreated or on an updateContent
     * call.
     */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void updateContent(String content) {
        this.content = content;
        this.updateView();
    }

    public interface LoadingDialogListener {
        void onCancelClick();
    }
}
