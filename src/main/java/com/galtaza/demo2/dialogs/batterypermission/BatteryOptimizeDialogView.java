/*
 * Empty view contract that the battery optimization dialog fragment implements.
 */
package com.galtaza.demo2.dialogs.batterypermission;

public interface BatteryOptimizeDialogView {

}
