/*
 * Declares an empty abstract base class for call components.
 */
package com.m800.uikit.call;

abstract public class CallComponentBase {
}
