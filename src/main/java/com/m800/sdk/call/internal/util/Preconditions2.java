/*
 * Static argument checks that return the value on success and throw on null or emptiness.
 */
package com.m800.sdk.call.internal.util;

import java.util.Collection;

public class Preconditions2 {
  public static <T> T checkNotNull(T obj) {
    if (obj == null) {
      throw new NullPointerException();
    }

    return obj;
  }

  public static String checkStringNotEmpty(String string) {
    if (string == null || string.isEmpty()) {
      throw new IllegalArgumentException("String must not be empty");
    }

    return string;
  }

  /**
   * For an argument that is not a collection only null fails, with NullPointerException.
   */
  public static <T> T checkCollectionNotEmpty(T obj) {
    return checkNotNull(obj);
  }

  /**
   * Chosen only when the static type is a Collection; both null and empty throw
   * IllegalArgumentException, unlike checkNotNull.
   */
  public static <T extends Collection<?>> T checkCollectionNotEmpty(T collection) {
    if (collection == null || collection.isEmpty()) {
      throw new IllegalArgumentException("Collection must not be empty");
    }

    return collection;
  }
}
