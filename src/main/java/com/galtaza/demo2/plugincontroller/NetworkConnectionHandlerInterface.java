/*
 * Declares separate callbacks for network errors and server errors, each receiving the throwable.
 */
package com.galtaza.demo2.plugincontroller;

public interface NetworkConnectionHandlerInterface {
    void handleNetworkError(Throwable tr);

    void handleServerError(Throwable throwable);
}
