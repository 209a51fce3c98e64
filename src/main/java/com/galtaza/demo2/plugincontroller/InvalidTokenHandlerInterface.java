/*
 * Declares a single accessor returning an InvalidTokenHandler instance.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.handlers.InvalidTokenHandler;

public interface InvalidTokenHandlerInterface {
    InvalidTokenHandler getInvalidTokenHandler();
}
