package com.m800.uikit.widget.slidingpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Don't use this class directly, please extends it
 */
public abstract class PageItem {

    private String fileSource;
    private boolean loaded = false;
    protected Context mContext;
    protected View mItemView;

    public PageItem(Context context) {
        this(context, null);
    }

    public PageItem(Context context, String fileSource) {
        mContext = context;
        this.fileSource = fileSource;
    }

    /**
     * Create view item
     * @param inflater layout inflater, used to initialize other views
     * @param parent Optional view to become this view's parent, don't pass view to attach xml into it
     * @return item view
     */
    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Called when file source is available
     * @param fileUri local file uri/resource id from the source
     */
    protected abstract void onLoad(String fileUri);

    /**
     * Called when item released from view attached
     */
    protected abstract void onRelease();

    /**
     * Called when view created
     * @param view item view
     */
    protected abstract void onViewCreated(View view);

    /**
     * Every call inflates a new view and replaces mItemView.
     */
    final View createItemView(ViewGroup parent) {
        mItemView = onCreateView(LayoutInflater.from(parent.getContext()), parent);
        loaded = false;
        onViewCreated(mItemView);
        return mItemView;
    }

    /**
     * Loads at most once per created view and file source, and only after the view exists. Afterwards, onRelease
     * runs each time the view is detached from its window, for example when ViewPager destroys the
     * page.
     */
    final void loadItem() {
        if (mItemView == null || loaded) {
            return;
        }

        loaded = true;
        onLoad(fileSource);
        mItemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                onRelease();
            }
        });
    }

    public String getFileSource() {
        return fileSource;
    }

    public View getItemView() {
        return mItemView;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Changing the source clears the loaded flag, so the adapter reports POSITION_NONE and reloads
     * the page on the next notifyDataSetChanged. A null current source always clears the flag,
     * even when the new value is also null.
     */
    public void setFileSource(String fileSource) {
        if (this.fileSource == null || !this.fileSource.equals(fileSource)) {
            this.fileSource = fileSource;
            loaded = false;
        }
    }
}
