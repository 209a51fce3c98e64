package com.m800.uikit;

import android.os.Bundle;

/**
 * Basic interface for all presentation model
 */
public interface PresentationModel {

    /**
     * Reads back the state that saveInstanceState wrote into the bundle.
     */
    void restoreInstanceState(Bundle savedInstanceState);

    void saveInstanceState(Bundle outState);
}
