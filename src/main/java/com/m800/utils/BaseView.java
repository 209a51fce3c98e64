/*
 * A view that exposes a non-null Lifecycle for observers to follow.
 */
package com.m800.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

public interface BaseView {

    @NonNull
    public Lifecycle getViewLifeCycle();
}
