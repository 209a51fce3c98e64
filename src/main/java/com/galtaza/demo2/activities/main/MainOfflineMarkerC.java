/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.galtaza.demo2.activities.main;

public abstract class MainOfflineMarkerC {
}
