/*
 * Holds an XMPP-style address as username, domain and optional resource, built from two parts or
 * parsed from one string. toBareJid leaves out the resource, while toString adds it after a slash.
 */
package com.elvavo.channel;

import com.google.common.base.Preconditions;
import com.elvavo.Log;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Jid {
  private String username = null;
  private String domain = null;
  private String resource = null;

  public Jid(String username, String domain) {
    this.username = username;
    this.domain = domain;
  }

  @Nonnull
  public String toBareJid() {
    // Null parts are skipped. With both parts null the result is empty, and with only a domain it
    // starts with '@'.
    String bare = "";
    if (username != null) bare += this.username;
    if (domain != null) bare += "@" + domain;
    return bare;
  }
  
  @Nullable
  public String getUsername() {
    return this.username;
  }

  @Nullable
  public String getDomain() {
    return this.domain;
  }
  
  @Nonnull
  @Override
  public String toString() {
    String bare = this.username != null ? (this.username) : "";
    if (this.domain != null) bare += ("@" + this.domain);
    return this.resource != null ? (bare + "/" + this.resource) : bare;
  }

  /**
   * Parses "alice@host/phone" into username alice, domain host and resource phone. Input without
   * '@', or with '@' first or last, leaves every field null. A trailing slash, as in
   * "alice@host/", leaves the resource null.
   */
  public Jid(String jidStr) {
    Preconditions.checkNotNull(jidStr);
    jidStr = jidStr.trim();
    int atIndex = jidStr.indexOf('@');
    if (-1 == atIndex) {
      return;
    } else if (atIndex == 0 || atIndex == jidStr.length() - 1) {
      Log.e("ElvavoJid", "XMPP Address should have username and carrier at least");
      return;
    }

    this.username = jidStr.substring(0, atIndex);

    String after = jidStr.substring(++atIndex);
    int slashIndex = after.indexOf('/');
    if (-1 == slashIndex) {
      this.domain = after;
      return;
    }
    this.domain = after.substring(0, slashIndex);
    if (slashIndex == after.length() - 1) {
      return;
    }
    this.resource = after.substring(++slashIndex);
  }
}
