/*
 * Declares an empty interface in the dashboard package that requires no methods.
 */
package com.galtaza.demo2.fragments.dashboard;

public interface CustomConfirmDialogListener {
}
