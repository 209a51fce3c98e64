/*
 * Holds one server's host, port and protocol as strings, set once by the public constructor and
 * printed as one bracketed line.
 */
package com.elvavo.channel;

import javax.annotation.Nonnull;

/**
 * The class representing information of a XMPP server.
 */
public class ServerInfo2 {
  protected ServerInfo2() {}

  private String host;
  private String port;
  private String protocol;

  @Nonnull
  public String getHost() {
    return this.host;
  }

  @Nonnull
  public String getPort() {
    return this.port;
  }

  @Nonnull
  public String getProtocol() {
    return this.protocol;
  }

  @Override
  public String toString() {
    StringBuilder infoString = new StringBuilder();
    infoString.append("[ ");
    infoString.append("XMPPServerInfo: ");
    infoString.append("host: " + host + ", ");
    infoString.append("port: " + port + ", ");
    infoString.append("protocol: " + protocol + "]");
    return infoString.toString();
  }

  /**
   * The port is kept as text; the channel converts it with Integer.parseInt, so a port that is not
   * a number fails when a connection configuration is built.
   */
  public ServerInfo2(@Nonnull String host, @Nonnull String port, @Nonnull String protocol) {
    this.host = host;
    this.port = port;
    this.protocol = protocol;
  }
}
