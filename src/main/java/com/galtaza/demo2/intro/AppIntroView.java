package com.galtaza.demo2.intro;

/**
 * App intro view
 */

public interface AppIntroView {
}
