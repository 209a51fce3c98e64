/*
 * Empty interface serving as LoadingDialogPresenter's view type parameter.
 */
package com.galtaza.demo2.dialogs.loading;

public interface LoadingDialogView {
}
