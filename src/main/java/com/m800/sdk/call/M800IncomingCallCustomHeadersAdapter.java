/*
 * Supplies custom header name-value pairs built from the push data Bundle of an incoming call.
 */
package com.m800.sdk.call;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Map;

public interface M800IncomingCallCustomHeadersAdapter {

    Map<String, String> getCustomHeaders(@NonNull Bundle callPushData);
}
