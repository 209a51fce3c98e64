/*
 * Runs a mobile-terminated check: the device waits for an incoming call, reports it, hangs it up,
 * waits for the call to end and reports that too. onInvokeResponse registers this object as a
 * phone state listener and opens two one-shot latches. onPhoneStateChanged releases the first on
 * INCOMING, recording the time and caller number, and releases the second on END, when it also
 * stops listening. onInvokeResult blocks on each latch in turn, and both waits are bounded by the
 * MT incoming-call timeout.
 */
package com.m800.verification.internal;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.R;
import com.m800.verification.internal.listener.VerificationListener;
import com.m800.verification.internal.exception.VerificationException;
import com.m800.verification.internal.service.PhoneVerificationService;
import com.m800.verification.internal.service.response.CoreInvokeResponse;
import com.m800.verification.internal.service.response.InvokeResponse;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MtVerification extends PhoneVerification implements PhoneVerification.PhoneStateListener2 {

	private PreconditionChecker preconditionChecker;
	private CountDownLatch incomingLatch;
	private CountDownLatch endLatch;
	private String incomingNumber;
	private long incomingTime;
	private PhoneState phoneState;

	private boolean isIncomingCallTimedOut() throws InterruptedException {
		return !incomingLatch.await(configuration.getMtIncomingCallTimeout(), TimeUnit.MILLISECONDS);
	}

	private boolean isEndCallTimedOut() throws InterruptedException {
		// The end-of-call wait reuses the incoming-call timeout; there is no separate setting for
		// it.
		return !endLatch.await(configuration.getMtIncomingCallTimeout(), TimeUnit.MILLISECONDS);
	}

	public MtVerification(M800CountryCode countryCode, String phoneNumber,
						  PhoneVerificationService service, TelephonyProvider telephonyProvider, ServerUrl serverUrl,
						  M800VerificationConfiguration configuration,
						  VerificationDependencies verificationDependencies,
						  VerificationListener verificationListener) {

		super(M800VerificationType.MT, countryCode, phoneNumber, service, telephonyProvider, serverUrl, configuration, verificationDependencies, verificationListener);
		preconditionChecker = new PreconditionChecker(this);
	}

	@Override
	protected void fail(int errorCode, String errorMessage) {
		super.fail(errorCode, errorMessage);
	}

	@Override
	public void onPhoneStateChanged(PhoneState phoneState, String phoneNumber) {
		this.phoneState = phoneState;
		switch (phoneState) {
			case INCOMING:
				// Only the first INCOMING after the latch opens stores the caller and time, so a
				// second call during verification does not overwrite them.
				if (incomingLatch != null && incomingLatch.getCount() > 0) {
					incomingTime = new Date().getTime();
					incomingNumber = phoneNumber;
					incomingLatch.countDown();
				}
				break;
			case END:
				if (endLatch != null && endLatch.getCount() > 0) {
					// Listening stops on the first END, before the waiting thread wakes up.
					telephonyProvider.setListening(false);
					endLatch.countDown();
				}
				break;
		}
	}

	@Override
	protected void onInvokeResponse(CoreInvokeResponse response) {
		super.onInvokeResponse(response);
		telephonyProvider.setListening(true);
		telephonyProvider.addPhoneStateListener(this);

		// Both latches are recreated for each invoke response, so counts used up by an earlier
		// attempt cannot let the waits return immediately.
		incomingLatch = new CountDownLatch(1);
		endLatch = new CountDownLatch(1);
	}

	@Override
	protected void onInvokeResult(InvokeResponse invokeResponse, String tokenString, String host) throws VerificationException, InterruptedException {
		super.onInvokeResult(invokeResponse, tokenString, host);

		if (!invokeResponse.requestInProcess) {
			throw new VerificationException(162, R.string.connection_error);
		}

		// Step 3. Wait for MT incoming phone state.
		if (isIncomingCallTimedOut()) {
			throw new VerificationException(157, R.string.mt_call_timeout);
		}

		// Step 4 Notify CallIncoming
		PhoneVerificationService.NotifyRequestBase notifyRequest = new PhoneVerificationService.NotifyRequestBase();
		notifyRequest.authorizationToken = tokenString;
		notifyRequest.callingCode = String.valueOf(countryCode.getCallCode());
		// The number captured from the INCOMING state is sent as the caller identity in both
		// notifications.
		notifyRequest.callerIdentity = incomingNumber;
		notifyRequest.phoneNumber = phoneNumber;
		notifyRequest.requestId = invokeResponse.requestId;
		notifyRequest.baseUrl = host;

		if (service.notifyCallIncoming(notifyRequest) == null) {
			throw new VerificationException(163, R.string.connection_error);
		}

		// Step 5 End call
		telephonyProvider.endCall();

		// An END state after the hang-up releases endLatch; without one within the timeout the
		// task fails with 157.
		if (isEndCallTimedOut()) {
			throw new VerificationException(157, R.string.mt_call_timeout);
		}

		// Step 6 Notify CallEnd

		PhoneVerificationService.NotifyCallEndRequest notifyCallEndRequest = new PhoneVerificationService.NotifyCallEndRequest();
		notifyCallEndRequest.authorizationToken = tokenString;
		notifyCallEndRequest.callingCode = String.valueOf(countryCode.getCallCode());
		notifyCallEndRequest.callerIdentity = incomingNumber;
		notifyCallEndRequest.phoneNumber = phoneNumber;
		notifyCallEndRequest.requestId = invokeResponse.requestId;
		notifyCallEndRequest.baseUrl = host;
		// The timestamp sent is the moment the incoming call was seen, not the moment of the
		// hang-up.
		notifyCallEndRequest.incomingTimestamp = incomingTime;

		if (service.notifyCallEnd(notifyCallEndRequest) == null) {
			throw new VerificationException(163, R.string.connection_error);
		}
	}

	@Override
	protected boolean checkPermissionsAndNetwork() {
		// Preconditions run only when the base checks pass; otherwise the result is false without
		// calling them.
		boolean permissionOk = super.checkPermissionsAndNetwork();

		boolean preconditionsOk = true;
		if (permissionOk) {
			preconditionsOk = preconditionChecker.checkPreconditions();
		}

		return  permissionOk && preconditionsOk;
	}
}
