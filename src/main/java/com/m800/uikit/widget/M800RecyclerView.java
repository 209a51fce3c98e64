/*
 * RecyclerView subclass with no behavior of its own. Each constructor passes its arguments
 * straight to the matching RecyclerView constructor.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class M800RecyclerView extends RecyclerView {

    public M800RecyclerView(Context context) {
        super(context);
    }

    public M800RecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public M800RecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
