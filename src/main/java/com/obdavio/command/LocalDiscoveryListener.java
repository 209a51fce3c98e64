/*
 * Callback reporting whether local discovery finished successfully.
 */
package com.obdavio.command;

public interface LocalDiscoveryListener {
    void onLocalDiscoveryCompleted(boolean success);
}
