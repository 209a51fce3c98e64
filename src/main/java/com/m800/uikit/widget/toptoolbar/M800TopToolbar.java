/*
 * Extends the support Toolbar with themed back and overflow icons, its own title and subtitle
 * views, and two text labels drawn over those two buttons. Every constructor runs initViews, which
 * sets the icons first, then adds the inflated title holder and the two labels, so each label
 * follows its button in child order. On every layout pass, onLayout finds the navigation button
 * and the overflow item among the laid-out children, and layOver centres a label on each. setTitle
 * and setSubtitle write to the inflated views instead of the Toolbar's own.
 */
package com.m800.uikit.widget.toptoolbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.m800.uikit.R;
import com.m800.uikit.theme.M800Theme;
import com.m800.uikit.util.core.ViewHelper;

public class M800TopToolbar extends Toolbar {

    private LinearLayout titleHolder;
    private TextView titleView;
    private TextView subtitleView;
    /** The back and more placeholders' words, each laid over its button in onLayout. */
    private TextView backWord;
    private TextView moreWord;
    private Context context;

    public M800TopToolbar(Context context) {
        super(context);
        initViews(context);
    }

    public M800TopToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public M800TopToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setupToolbarIcons();
        this.context = context;
        // Inflating with this toolbar as the parent, but without attaching, lets the inflater
        // build Toolbar layout params for the view before addView is called.
        View customTitleView = LayoutInflater.from(context).inflate(R.layout.m800_toolbar_title_subtitle, this, false);
        this.titleHolder = customTitleView.findViewById(R.id.toolbar_title_subtitle_holder);
        this.titleView = customTitleView.findViewById(R.id.toolbar_title);
        this.subtitleView = customTitleView.findViewById(R.id.toolbar_subtitle);
        addView(this.titleHolder);
        // Added after the buttons (setupToolbarIcons adds the back button and the menu's view), so
        // each word lies over its button.
        this.backWord = addWord(R.string.chat_word_back);
        this.moreWord = addWord(R.string.chat_word_more);
    }

    /** A word on a ground of its own; it takes no tap, so a tap on it reaches the button under it. */
    private TextView addWord(int wordId) {
        TextView word = new TextView(getContext(), null, 0, R.style.ChatSideWord);
        word.setText(wordId);
        addView(word);
        return word;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View back = null;
        View more = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The navigation button is recognised by holding the very Drawable the toolbar reports
            // as its navigation icon, so an ImageButton child with a different drawable is passed
            // over.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == getNavigationIcon()) {
                back = child;
            }
            // The instanceof test in the condition makes the inner loop run zero times for
            // children that are not the menu view; among the menu items, only the one flagged as
            // the overflow button is kept.
            for (int j = 0; child instanceof ActionMenuView && j < ((ActionMenuView) child).getChildCount(); j++) {
                View item = ((ActionMenuView) child).getChildAt(j);
                if (((ActionMenuView.LayoutParams) item.getLayoutParams()).isOverflowButton) {
                    more = item;
                }
            }
        }
        layOver(backWord, back);
        layOver(moreWord, more);
    }

    /** Centres the word over the shown button; with none it measures 0 px, as the button's absence. */
    private void layOver(TextView word, @Nullable View button) {
        Rect bounds = new Rect();
        if (button != null && button.getVisibility() == VISIBLE) {
            // The drawing rect is in the button's own coordinates; offsetting it through its
            // ancestors maps it into this toolbar's coordinates, which for the overflow item means
            // passing through the ActionMenuView.
            button.getDrawingRect(bounds);
            offsetDescendantRectToMyCoords(button, bounds);
        }
        // AT_MOST means the word is never measured larger than the button's box.
        word.measure(MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.AT_MOST));
        // Example: a button spanning x 16..128 and y 0..112 with an 80 by 40 word gives left 72 -
        // 40 = 32 and top 56 - 20 = 36.
        int left = bounds.centerX() - word.getMeasuredWidth() / 2;
        int top = bounds.centerY() - word.getMeasuredHeight() / 2;
        word.layout(left, top, left + word.getMeasuredWidth(), top + word.getMeasuredHeight());
    }

    private void setupToolbarIcons() {
        M800Theme currentTheme = M800Theme.getCurrent();
        setNavigationIcon(ViewHelper.getVectorIcon(this,
                R.drawable.toolbar_back_button_icon, currentTheme.getToolbarBackButtonIconColor()));
        setOverflowIcon(ViewHelper.getVectorIcon(this,
                R.drawable.toolbar_more_btn_icon, currentTheme.getToolbarMoreIconColor()));
    }

    private void updateSubtitleVisibility() {
        String subtitle = subtitleView.getText().toString();
        // GONE rather than INVISIBLE, so an empty subtitle takes no space in the holder.
        if (subtitle.length() > 0) {
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(GONE);
        }
    }

    public void setOnTitleClickListener(OnClickListener onClickListener) {
        titleHolder.setOnClickListener(onClickListener);
    }

    @Override
    public void setSubtitle(@NonNull CharSequence subtitle) {
        // Null until initViews has run, so a call that arrives earlier, such as one made during
        // the superclass constructor, is dropped.
        if (subtitleView == null) {
            return;
        }
        subtitleView.setText(subtitle);
        updateSubtitleVisibility();
    }

    @Override
    public void setTitle(@NonNull CharSequence title) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // The subtitle's visibility is rechecked here as well, so it matches its text after either
        // setter.
        updateSubtitleVisibility();
    }

}
