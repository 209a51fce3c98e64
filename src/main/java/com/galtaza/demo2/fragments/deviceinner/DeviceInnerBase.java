/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.galtaza.demo2.fragments.deviceinner;

public abstract class DeviceInnerBase {
}
