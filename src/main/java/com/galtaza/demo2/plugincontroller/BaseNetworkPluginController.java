/*
 * Turns network and server errors into bus events, posting NetworkErrorEvent or ServerErrorEvent.
 * The two abstract listener bases send onNetworkError and onServerError to this controller's
 * handlers, so subclasses only implement success and failure. The listener bases are inner
 * classes, so every instance needs an enclosing controller.
 */
package com.galtaza.demo2.plugincontroller;

import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.GenericNetworkResponseReceivedListener;

public class BaseNetworkPluginController extends BaseTokenPluginController implements NetworkConnectionHandlerInterface {

    /**
     * This class is non-static, so subclasses created outside the controller must supply the
     * controller with outer.super(), as EventListLoadListener does.
     */
    public abstract class BaseNetworkListener<T> implements BaseNetworkResponseReceivedListener<T> {
        @Override
        public void onNetworkError(Throwable error) {
            handleNetworkError(error);
        }

        @Override
        public void onServerError(Throwable error) {
            handleServerError(error);
        }
    }

    public abstract class GenericNetworkListener<T, E> implements GenericNetworkResponseReceivedListener<T, E> {
        @Override
        public void onNetworkError(Throwable error) {
            handleNetworkError(error);
        }

        @Override
        public void onServerError(Throwable error) {
            handleServerError(error);
        }
    }

    @Override
    public void handleNetworkError(Throwable error) {
        // Subclasses may override either handler to change what every listener built on these
        // bases posts.
        post(new NetworkErrorEvent(error));
    }

    @Override
    public void handleServerError(Throwable error) {
        post(new ServerErrorEvent(error));
    }
}
