/*
 * Shows a titled list of checkboxes with a submit button and hands the ticked indexes and texts to
 * a listener set by the caller. newInstance packs the entries, title, subtitle and button label
 * into the arguments, and onCreate unpacks them and builds the adapter once, so the selection
 * survives view recreation. The adapter's change callback and initView both run
 * updateSubmitButton, which keeps the button enabled only while something is ticked. Submitting
 * reports the selection and then dismisses.
 */
package com.galtaza.demo2.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeDialogFragment;

import java.util.List;

public class MultipleChoicesDialogFragment extends ButterKnifeDialogFragment {
    private String title;
    private String subtitle;
    private String buttonText;
    private CharSequence[] summaries;
    private MultipleChoicesAdapter adapter;
    /**
     * Set by the caller after construction and not kept in the arguments, so a recreated fragment
     * has none until it is set again.
     */
    private OnValueCheckedChange valueChangeListener;

    @BindView(R.id.rcv_multiple_opts) RecyclerView mMultipleOpts;
    @BindView(R.id.btn_submit) Button mSubmitBtn;
    @BindView(R.id.tv_subtitle) TextView mSubtitleText;
    @BindView(R.id.tv_title) TextView mTitleText;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        summaries = getArguments().getCharSequenceArray("summaries");
        title = getArguments().getString("title");
        subtitle = getArguments().getString("subtitle");
        buttonText = getArguments().getString("button");
        adapter = new MultipleChoicesAdapter(summaries);
        adapter.setListener(new MultipleChoicesAdapter.OnListItemValueChangedListener() {
            @Override public void onListItemValueChanged(int position) {
                // Update submit button state if data is changed
                updateSubmitButton();
            }
        });
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_multiple_choices_dialog_fragment, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mTitleText.setText(title);
        // A null or empty subtitle hides its view rather than leaving a blank line.
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitleText.setText(subtitle);
            mSubtitleText.setVisibility(View.VISIBLE);
        } else {
            mSubtitleText.setVisibility(View.GONE);
        }
        mSubmitBtn.setText(buttonText);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mMultipleOpts.setLayoutManager(lm);
        mMultipleOpts.setAdapter(adapter);

        // Sets the initial button state from whatever the adapter already holds, for example
        // disabled for a fresh dialog with no ticks.
        updateSubmitButton();
    }

    @Override public void onDestroyView() {
        // The adapter lives as long as the fragment, so detaching it lets the old RecyclerView be
        // released when the view is destroyed.
        mMultipleOpts.setAdapter(null);
        super.onDestroyView();
    }

    private void updateSubmitButton() {
        List<Integer> selectedIndexes = adapter.getSelectedIndexes();
        // Example: one ticked row gives a list of size 1 and enables the button, and unticking it
        // empties the list and disables the button again.
        mSubmitBtn.setEnabled(selectedIndexes != null && !selectedIndexes.isEmpty());
    }

    @OnClick(R.id.btn_submit) public void onSubmitClick() {
        if (valueChangeListener != null) {
            // Both lists are fresh copies taken from the adapter's map, so the caller may keep or
            // change them.
            valueChangeListener.onValueChange(adapter.getSelectedIndexes(), adapter.getSelectedValues());
        }

        // Dismisses even when no listener is set, and allowing state loss avoids an exception if
        // the host has already saved its state.
        dismissAllowingStateLoss();
    }

    public static MultipleChoicesDialogFragment newInstance(CharSequence[] entries, String title, String subtitle, String button) {
        MultipleChoicesDialogFragment bottomSheetFragment = new MultipleChoicesDialogFragment();
        Bundle arg = new Bundle();
        arg.putCharSequenceArray("summaries", entries);
        arg.putString("title", title);
        arg.putString("subtitle", subtitle);
        arg.putString("button", button);
        bottomSheetFragment.setArguments(arg);
        return bottomSheetFragment;
    }

    public interface OnValueCheckedChange {
        void onValueChange(List<Integer> indexes, List<String> values);
    }

    public void setOnValueChangeListener(OnValueCheckedChange valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }
}
