/*
 * Unchecked wrapper thrown by the default onFailure hooks, carrying the task's exception as its
 * cause.
 */
package com.m800.uikit.interactor;

public class M800UIKitInteractorCallbackException extends IllegalStateException {
    private static final long serialVersionUID = -7093013233183459407L;

    public M800UIKitInteractorCallbackException(Throwable cause) {
        super(cause);
    }

}
