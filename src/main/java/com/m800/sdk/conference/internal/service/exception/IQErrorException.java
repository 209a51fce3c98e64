/*
 * Carries the IQ error reply that ended a request, so handlers can inspect the returned packet.
 * The one-argument constructor leaves the message unset.
 */
package com.m800.sdk.conference.internal.service.exception;

import androidx.annotation.NonNull;

import com.elvavo.channel.packet.ElvavoIQ;

public class IQErrorException extends ServiceException {

  private ElvavoIQ iq;

  public IQErrorException(ElvavoIQ iq) {
    this.iq = iq;
  }

  public @NonNull ElvavoIQ getIQ() {
    return iq;
  }

  public IQErrorException(String message, ElvavoIQ iq) {
    super(message);
    this.iq = iq;
  }
}
