/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.m800.verification.internal.service;

public final class ServiceHolder {
}
