package com.galtaza.demo2.fragments.donotdisturb;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class LucyDoNotDisturbSetting {
  
}
