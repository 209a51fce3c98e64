/*
 * Empty view interface that types DeleteDialogPresenter and that DeleteDialogFragment implements.
 */
package com.galtaza.demo2.dialogs.delete;

public interface DeleteDialogView {

}
