/*
 * Empty type used as the presenter's view parameter and implemented by both simple content
 * dialogs.
 */
package com.galtaza.demo2.dialogs.simplecontent;

public interface SimpleContentDialogView {
}
