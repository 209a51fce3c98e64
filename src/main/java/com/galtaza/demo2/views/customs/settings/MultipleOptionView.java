/*
 * A horizontal row of text options that acts as a segmented selector. setOptions rebuilds one
 * TextView per title. A shared click listener maps the tapped view back to its index, recolours
 * every option through setSelectedIndex, and then reports the index to the listener. The items
 * list and the child views are kept in the same order. setOptions must run before any method that
 * reads items, because items is created only there.
 */
package com.galtaza.demo2.views.customs.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleOptionView extends LinearLayout {

    /**
     * Not validated; -1 or an out-of-range value leaves every option in the inactive colours.
     */
    int selectedIndex;
    /**
     * Holds the option TextViews in title order; its indexes are the positions passed to the
     * listener.
     */
    List items;
    OnItemClickedListener listener;

    public MultipleOptionView(Context context) {
        super(context);
        initView();
    }

    public MultipleOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultipleOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MultipleOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        setOrientation(HORIZONTAL);
       // The same border dimension pads all four sides and, in setOptions, also becomes the gap
       // between neighbouring options.
       int itemHeight = getResources().getDimensionPixelSize(R.dimen.Border_Height);
        setPadding(itemHeight,itemHeight,itemHeight,itemHeight);
    }

    OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // indexOf finds the position because the clicked view is the same TextView instance
            // stored in items.
            int position = items.indexOf(view);
            setSelectedIndex(position);
            if (listener != null){
                listener.onClickItem(position);
            }
        }
    };

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Uses GONE, so the remaining options close up, while positions and selection indexes stay
     * unchanged.
     */
    public void hideOption(int position){
        TextView item = (TextView) items.get(position);
        item.setVisibility(GONE);
    }

    /**
     * Disabling also makes each option non-clickable, so taps reach no listener; enabling restores
     * both.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setEnabled(enabled);
            v.setClickable(enabled);
        }
    }

    public void setListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    public void setOptions(String[] titles){
        removeAllViews();
        items = new ArrayList();
        for (int i=0;i< titles.length;i++){
            // Each option is built from a context themed with SettingOptionStyle, so its text
            // styling comes from that style.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.SettingOptionStyle);
            TextView option = new TextView(wrapper);
            option.setText(titles[i]);
            option.setOnClickListener(itemClickListener);
            option.setBackgroundColor(AndroidApplication.getIntColor(getContext(),R.color.device_setting_toggle_button_inactive_color));
            option.setTextColor(AndroidApplication.getIntColor(getContext(),R.color.device_setting_toggle_button_inactive_text_color));

            addView(option);
            // Every option except the last gets a right margin equal to the padding; e.g. three
            // titles give two gaps. The layout params exist only after addView, which is why this
            // step follows it.
            if (i< titles.length-1){
                LayoutParams params = (LayoutParams) option.getLayoutParams();
                params.rightMargin = getPaddingLeft();
            }
            items.add(option);
        }
    }

    /**
     * Exactly one in-range position gets the active colours and all others are reset, so repeated
     * calls never leave two options highlighted.
     */
    public void setSelectedIndex(int position){
        selectedIndex = position;
        for (int i=0;i<items.size();i++){
            TextView option = (TextView) items.get(i);
            if (i == position){
                option.setBackgroundColor(AndroidApplication.getIntColor(getContext(),R.color.device_setting_toggle_button_active_color));
                option.setTextColor(AndroidApplication.getIntColor(getContext(),R.color.device_setting_toggle_button_active_text_color));
            }else {
                option.setBackgroundColor(AndroidApplication.getIntColor(getContext(),R.color.device_setting_toggle_button_inactive_color));
                option.setTextColor(AndroidApplication.getIntColor(getContext(),R.color.device_setting_toggle_button_inactive_text_color));
            }
        }
    }

    public interface OnItemClickedListener{
        void onClickItem(int position);
    }
}
