/*
 * Sends conference IQ requests over the SDK connection. sendIQAsync checks readiness and hands the
 * IQ to the SDK with a callback. A shared flag lets only the first of the SDK's complete or error
 * calls reach the caller. The blocking sendIQ wraps sendIQAsync with a one-count latch and waits,
 * optionally bounded by a timeout. It then rethrows any reported error or returns the result.
 */
package com.m800.sdk.conference.internal.service;

import androidx.annotation.NonNull;

import com.m800.sdk.common.M800SDKInternal;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.service.exception.IQErrorException;
import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request2.IqResult;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.connect.object.ElvavoIQCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.provider.IQProvider;

public class ConferenceServiceImpl implements ConferenceService {

 private static final String TAG = "f";

 private M800SDKInternal sdk;
 private ConferenceErrorMapper errorMapper;
 private Logger2 logger;

 public ConferenceServiceImpl(M800SDKInternal sdk,
                              ConferenceErrorMapper errorMapper,
                              Logger2 logger) {
  this.errorMapper = errorMapper;
  this.sdk = sdk;
  this.logger = logger;
 }

 @Override
 public void registerIQProvider(String elementName, String namespace, IQProvider provider) {
  sdk.addIQProvider(elementName, namespace, provider);
 }

 @Override
 public boolean isReady() {
  return sdk.isElvavoConnectReady();
 }

 @Override
 public IqResult sendIQ(@NonNull ElvavoIQ iq, long timeoutMillis) throws ServiceException {
  boolean success;
  final CountDownLatch latch = new CountDownLatch(1);
  final AtomicReference<IqResult> result = new AtomicReference<>();
  final AtomicReference<ServiceException> error = new AtomicReference<>();
  // A positive timeout is set on the IQ and also bounds the wait below. Zero or a negative value
  // leaves the IQ's own timeout untouched and waits without limit.
  if (timeoutMillis > 0) {
   iq.setCustomTimeout(timeoutMillis);
  }

  // The callback may run on another thread, or synchronously inside sendIQAsync when the
  // connection is not ready. The atomic references carry the outcome back, and the latch releases
  // the wait in either case, even if it was counted down before await started.
  sendIQAsync(iq, new Callback() {
   @Override
   public void onSuccess(IqResult iqResult) {
    result.set(iqResult);
    latch.countDown();
   }

   @Override
   public void onError(ServiceException exception) {
    error.set(exception);
    latch.countDown();
   }
  });

  try {
   success = true;
   if (timeoutMillis > 0) {
    success = latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
   } else {
    latch.await();
   }

   // await returns false only when the timeout passes before either callback counts down. For
   // example, with a timeout of 5000 and no reply after 5 seconds, a ServiceException is thrown
   // here.
   if (!success) {
    throw new ServiceException("Request timeout");
   }
  } catch (InterruptedException e) {
   // await clears the interrupt flag when it throws, so the flag is restored before the
   // interruption is turned into a ServiceException.
   Thread.currentThread().interrupt();
   throw new ServiceException(e);
  }

  // A reported error is rethrown unchanged, so an IQ error reply reaches the caller as
  // IQErrorException.
  if (error.get() != null) {
   throw error.get();
  }
  return result.get();
 }

 @Override
 public IqResult sendIQ(@NonNull ElvavoIQ iq) throws ServiceException {
  // Zero means no timeout is set on the IQ and the wait is unbounded.
  return sendIQ(iq, 0);
 }

 @Override
 public void sendIQAsync(@NonNull ElvavoIQ iq, final Callback callback) {
  // When the connection is not ready, the callback runs on the calling thread and nothing is sent.
  if (!isReady()) {
   callback.onError(new ServiceException("ElvavoConnect not ready"));
   return;
  }

  // Shared by the two SDK callbacks and the catch block. getAndSet lets only the first SDK
  // completion through.
  final AtomicBoolean completed = new AtomicBoolean(false);
  try {
   int error = sdk.sendIQRequest(iq, new ElvavoIQCallback() {
    @Override
    public void complete(String requestId, ElvavoIQ iq) {
     if (!completed.getAndSet(true)) {
      callback.onSuccess(new IqResult(requestId, iq));
     }
    }

    @Override
    public void error(ElvavoIQ iq) {
     if (!completed.getAndSet(true)) {
      if (iq.getError() != null) {
       logger.error(TAG, iq.getError().getMessage());
      }
      callback.onError(new IQErrorException(iq));
     }
    }
   });
   // A ConferenceException thrown either by sending or by mapping the returned code is caught
   // below and reported to the callback as a ServiceException.
   errorMapper.handleErrorCode(error);
  } catch (ConferenceException e) {
   // Marks the request complete, so a later SDK callback for it is ignored.
   completed.set(true);
   callback.onError(new ServiceException(e));
  }
 }
}
