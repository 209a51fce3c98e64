package com.galtaza.demo2.tasks;

/**
 * Events of a TcpServer itself: failures before any client session runs, the client's connection
 * and the end of the server's thread. Each server's own listener adds the events of its session.
 */
public interface TcpServerListener {
    void onCreateServerSocketFailed(String message);

    void onAcceptClientSocketFailed(String message);

    /** A client connected; its session starts next. */
    void onClientConnected();

    /** The server's thread ended (session over, accept failed or stopped); the sockets are closed. */
    void onTerminated();
}
