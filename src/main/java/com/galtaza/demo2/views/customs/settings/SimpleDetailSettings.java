/*
 * A settings row that shows a title and the label for its current value, and opens a dialog of
 * choices when tapped. The summaries and values arrays come from layout attributes or the setters
 * and are matched by index. A row tap builds a MultipleOptionsAdapter over them, and the adapter's
 * pick is forwarded to OnValueCheckedChange before the dialog closes. The pick is not stored here:
 * callers set it back with setCurrentValue and refresh the label with updateSummary. A refresh
 * spinner, shown by setLoadedSuccess(false), lets the user ask the listener to reload, and
 * currentValue is saved and restored with the instance state.
 */
package com.galtaza.demo2.views.customs.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;

public class SimpleDetailSettings extends RelativeLayout implements View.OnClickListener, MultipleOptionsAdapter.OnListItemClickListener {

    private static final String TAG = "SimpleDetailSettings";
    private TextView titleView;
    private TextView detailView;
    private LoadingSpinnerImageView refreshView;
    private CharSequence[] summaries;
    private CharSequence[] values;

    private String currentValue;

    /**
     * Holds the most recently shown dialog so that a pick can dismiss it; it is replaced each time
     * the dialog opens.
     */
    private Dialog dialog;

    /**
     * The constructor's context, used to inflate the dialog content; the dialog builder itself
     * uses getContext().
     */
    private Context context;

    private OnValueCheckedChange listener;

    public SimpleDetailSettings(Context context) {
        this(context, null);
    }

    public SimpleDetailSettings(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDetailSettings(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaches the layout to this view, so tvTitle, tvDetail and container must exist in it
        // and are used without null checks, while refresh may be absent.
        layoutInflater.inflate(R.layout.simple_dialog_setting_layout, this, true);

        // Read attributes from the view tag: index 1 is the title, 0 the summaries, 2 the values
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleDetailSettings);
        String title = (String) typedArray.getText(1);
        summaries = typedArray.getTextArray(0);
        values = typedArray.getTextArray(2);
        // Returns the TypedArray to the system; the title and the two arrays have already been
        // read into locals and fields.
        typedArray.recycle();

        titleView = findViewById(R.id.tvTitle);
        detailView = findViewById(R.id.tvDetail);
        refreshView = findViewById(R.id.refresh);

        setTitle(title);

        findViewById(R.id.container).setOnClickListener(this);
        if (refreshView != null) {
            refreshView.setOnClickListener(this);
        }

        // Required for onSaveInstanceState to run; Android also keeps a view's saved state only
        // when the view has an id.
        setSaveEnabled(true);

    }

    /**
     * Only a dialog that is still showing is dismissed, so a call after it has closed does
     * nothing.
     */
    private void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            // failures while dismissing are ignored
        }
    }

    private void setDetail(String detail) {
        detailView.setText(detail);
    }

    private void setDetail(int detail) {
        detailView.setText(detail);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setTitle(int title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View view) {

        // A refresh tap starts the spinner and notifies, and does not open the dialog.
        if (view.getId() == R.id.refresh && listener != null) {
            refreshView.startLoading();
            listener.onRefreshClick();
            return;
        }

        // The dialog needs a current value and both arrays; until setCurrentValue has been called
        // with a non-empty value, taps on the row are logged and ignored.
        if (TextUtils.isEmpty(currentValue) || summaries == null || values == null) {
            Log.d(TAG, "Invalid data. Could not show list setting.");
            return;
        }

        // Checked after the data test, so setClickable(false) blocks the dialog while refresh taps
        // are still handled above.
        if (!isClickable()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleView.getText());

        // Inflated with a null parent because AlertDialog supplies the container once setView is
        // applied.
        View root = LayoutInflater.from(context).inflate(R.layout.simple_setting_list_dialog, null);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rcvChoices);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        MultipleOptionsAdapter adapter = new MultipleOptionsAdapter(summaries, values, currentValue);
        adapter.setListener(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        builder.setView(root);
        // The cancel handler is empty; AlertDialog closes itself on the button and no callback is
        // sent.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * The dialog is dismissed only inside the listener check; with no listener, a pick updates the
     * adapter's highlight and the dialog stays open.
     */
    @Override
    public void onListItemClicked(String value) {
        if (listener != null) {
            listener.onValueChange(value);
            dismissDialog();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the value and hands the unwrapped parent state to super; updateSummary runs at
        // once, so values and summaries must already be set, as they are when they come from
        // layout attributes.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            currentValue = bundle.getString("value");
            state = bundle.getParcelable("superState");
            updateSummary();
        }
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The parent state is nested under superState so onRestoreInstanceState can unwrap it
        // before calling super.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putString("value", currentValue);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setCurrentValue(String value) {
        // The field is set whenever none is set yet or the value differs; the label is not redrawn
        // until updateSummary is called.
        if (TextUtils.isEmpty(currentValue) || !currentValue.equals(value)) {
            currentValue = value;
        }
    }

    public void setListener(OnValueCheckedChange listener) {
        this.listener = listener;
    }

    /**
     * Both outcomes stop the spinner; success hides the refresh icon and its parent, failure shows
     * them so the user can retry.
     */
    public void setLoadedSuccess(boolean isLoaded) {

        if (isLoaded) {
            if (refreshView != null) {
                refreshView.stopLoading();
                refreshView.setVisibility(GONE);
                ((View) refreshView.getParent()).setVisibility(GONE);
            }
        } else {
            if (refreshView != null) {
                refreshView.stopLoading();
                refreshView.setVisibility(VISIBLE);
                ((View) refreshView.getParent()).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Uses GONE, so the icon and its parent give up their space in the layout.
     */
    public void setRefreshVisible(boolean isVisible) {
        if (refreshView != null) {
            refreshView.setVisibility(isVisible ? VISIBLE : GONE);
            ((View) refreshView.getParent()).setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setSummaries(CharSequence[] summaries) {
        this.summaries = summaries;
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
    }

    /**
     * Shows the summary at the first index whose value equals currentValue; e.g. values {"a","b"},
     * summaries {"Low","High"} and current "b" show High. With no match the raw value is shown.
     * Either way the refresh control is then hidden and its spinner stopped.
     */
    public void updateSummary() {
        boolean isMatch = false;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(currentValue)) {
                detailView.setText(summaries[i]);
                invalidate();
                isMatch = true;
                break;
            }
        }

        if (!isMatch) {
            detailView.setText(currentValue);
            invalidate();
        }

        setRefreshVisible(false);
        if (refreshView != null) {
            refreshView.stopLoading();
        }
    }

    private static class SavedState extends BaseSavedState {
        String value;

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Writes the parent state first and then the value, the same order the Parcel constructor
         * reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        private SavedState(Parcel in) {
            super(in);
            value = in.readString();
        }
    }

    /**
     * onValueChange receives the value string of the picked row, not its summary; onRefreshClick
     * follows a refresh tap after the spinner has started.
     */
    public interface OnValueCheckedChange {
        void onValueChange(String value);

        void onRefreshClick();
    }
}
