/*
 * Empty interface that AppWelcomeFragment implements; it declares no methods.
 */
package com.galtaza.demo2.fragments.welcome;

public interface AppWelcomeView {
}
