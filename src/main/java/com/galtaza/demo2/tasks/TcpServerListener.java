package com.galtaza.demo2.tasks;

/**
 * Failures of a TcpServer before any client session runs. Each server's own listener adds the
 * events of its session.
 */
public interface TcpServerListener {
    void onCreateServerSocketFailed(String message);

    void onAcceptClientSocketFailed(String message);
}
