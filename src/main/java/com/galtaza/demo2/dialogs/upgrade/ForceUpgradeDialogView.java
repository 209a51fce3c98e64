/*
 * An empty type that links the upgrade fragment to its presenter's view parameter.
 */
package com.galtaza.demo2.dialogs.upgrade;

public interface ForceUpgradeDialogView {
}
