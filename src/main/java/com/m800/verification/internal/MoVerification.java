/*
 * Runs a mobile-originated check, in which the device dials a server-supplied access number and
 * reports the outgoing call. onInvokeResponse registers this object as a phone state listener and
 * opens a one-shot latch. onInvokeResult fetches and validates the access number, places the call,
 * and blocks on that latch until onPhoneStateChanged sees DIALED or the configured timeout passes.
 * It then sends the call-out notification with the dialed time. The access number is kept in a
 * field so fail and onResultResponse can remove that call from the call log when permission
 * allows.
 */
package com.m800.verification.internal;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.R;
import com.m800.verification.internal.listener.VerificationListener;
import com.m800.verification.internal.util.StringUtils2;
import com.m800.verification.internal.exception.HttpRequestException;
import com.m800.verification.internal.exception.VerificationException;
import com.m800.verification.internal.service.PhoneVerificationService;
import com.m800.verification.internal.service.response.AccessNumberResponse;
import com.m800.verification.internal.service.response.CoreInvokeResponse;
import com.m800.verification.internal.service.response.CoreResultResponse;
import com.m800.verification.internal.service.response.InvokeResponse;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MoVerification extends PhoneVerification implements PhoneVerification.PhoneStateListener2 {

	private PreconditionChecker preconditionChecker;
	private String accessNumber;
	private CountDownLatch dialedLatch;
	private long dialedTime;
	private PhoneState phoneState;

	private static boolean isValidPhoneNumber(String phoneNumber) {
		// matches requires the whole string to be digits, at least five of them: "12345" passes,
		// while "1234" and "+12345" fail.
		return phoneNumber.matches("\\d{5,}");
	}

	private boolean isDialTimedOut() throws InterruptedException {
		// await returns false when the timeout elapses before countDown, so true here means no
		// DIALED state arrived in time.
		return !dialedLatch.await(configuration.getMoOutGoingTimeout(), TimeUnit.MILLISECONDS);
	}

	public MoVerification(M800CountryCode countryCode, String phoneNumber,
						  PhoneVerificationService service, TelephonyProvider telephonyProvider, ServerUrl serverUrl,
						  M800VerificationConfiguration configuration,
						  VerificationDependencies verificationDependencies,
						  VerificationListener verificationListener) {

		super(M800VerificationType.MO, countryCode, phoneNumber, service, telephonyProvider, serverUrl, configuration, verificationDependencies, verificationListener);
		preconditionChecker = new PreconditionChecker(this);
	}

	@Override
	protected void fail(int error, String errorMessage) {
		if (telephonyProvider.hasCallLogPermissions()) {
			telephonyProvider.clearCallLog(accessNumber);
		}
		super.fail(error, errorMessage);
	}

	@Override
	public void onPhoneStateChanged(PhoneState state, String phoneNumber) {
		phoneState = state;
		// Only the first DIALED state after the latch opens records the time; later ones see a
		// count of zero and are ignored.
		if (state == PhoneState.DIALED) {
			if (dialedLatch != null && dialedLatch.getCount() > 0) {
				dialedTime = new Date().getTime();
				dialedLatch.countDown();
			}
		}
	}

	@Override
	protected void onInvokeResponse(CoreInvokeResponse response) {
		super.onInvokeResponse(response);

		telephonyProvider.setListening(true);
		telephonyProvider.addPhoneStateListener(this);

		// A fresh latch is created for each invoke response, so a count used up by an earlier
		// attempt cannot make this wait return at once.
		dialedLatch = new CountDownLatch(1);
	}

	@Override
	protected void onResultResponse(CoreResultResponse response) {
		super.onResultResponse(response);
		if (telephonyProvider.hasCallLogPermissions()) {
			telephonyProvider.clearCallLog(accessNumber);
		}
	}

	@Override
	protected void onInvokeResult(InvokeResponse invokeResponse, String authToken, String host) throws VerificationException, InterruptedException {
		super.onInvokeResult(invokeResponse, authToken, host);
		if (!invokeResponse.requestInProcess) {
			throw new VerificationException(162, R.string.connection_error);
		}

		// Step 3. Get moOutgoingCallerNumber

		AccessNumberResponse accessNumberResponse;
		PhoneVerificationService.AccessNumberRequest request = new PhoneVerificationService.AccessNumberRequest();
		// The country code doubles as the access number id, sent together with the current roaming
		// state and the host chosen for this attempt.
		request.accessNumberId = countryCode.getCountryCode();
		request.roaming = telephonyProvider.isNetworkRoaming();
		request.baseUrl = host;

		// Transport and HTTP failures both become error 151, the same code used for an empty
		// answer.
		try {
			accessNumberResponse = service.getAccessNumber(request);
		} catch (IOException | HttpRequestException e) {
			throw new VerificationException(151, R.string.cannot_get_access_number);
		}

		if (accessNumberResponse == null || StringUtils2.isNullOrEmpty(accessNumberResponse.accessNumber)) {
			throw new VerificationException(151, R.string.cannot_get_access_number);
		} else if (!isValidPhoneNumber(accessNumberResponse.accessNumber)) {
			throw new VerificationException(167, R.string.invalid_access_number);
		}

		String accessNumber = accessNumberResponse.accessNumber;
		// The field copy outlives this call so fail and onResultResponse can clear the call log;
		// the local is used for dialing and the notification.
		this.accessNumber = accessNumberResponse.accessNumber;

		// Step 4. Make MO Call

		if (!telephonyProvider.canPlaceCall() || telephonyProvider.isInCall()) {
			throw new VerificationException(152, R.string.cannot_make_mooutgoingcall);
		} else {
			telephonyProvider.callNumber(accessNumber);
		}

		// Wait until the MO Call has dialed or until we hit the timeout.
		if (isDialTimedOut()) {
			// On timeout, a call still in progress is hung up and the flow continues to the
			// notification; only a timeout with no active call is an error.
			if (telephonyProvider.isInCall()) {
				telephonyProvider.endCall();
			} else {
				throw new VerificationException(152, R.string.cannot_make_mooutgoingcall);
			}
		}

		// Step 5. Notify Call Out to server.
		telephonyProvider.setListening(false);

		PhoneVerificationService.NotifyCallOutRequest notifyCallOutRequest = new PhoneVerificationService.NotifyCallOutRequest();
		notifyCallOutRequest.authorizationToken = authToken;
		notifyCallOutRequest.callingCode = String.valueOf(countryCode.getCallCode());
		notifyCallOutRequest.callerIdentity = accessNumber;
		notifyCallOutRequest.phoneNumber = phoneNumber;
		notifyCallOutRequest.requestId = invokeResponse.requestId;
		notifyCallOutRequest.baseUrl = host;
		// dialedTime is only set when DIALED arrives while the latch is open; otherwise it keeps
		// its earlier value.
		notifyCallOutRequest.incomingTimestamp = dialedTime;

		// Only a null reply counts as failure; the content of a non-null reply is not checked.
		if (service.notifyCallOut(notifyCallOutRequest) == null) {
			throw new VerificationException(165, R.string.invalid_response);
		}
	}

	@Override
	protected boolean checkPermissionsAndNetwork() {
		boolean ok = super.checkPermissionsAndNetwork();
		if (!ok) {
			return false;
		}

		if (!preconditionChecker.checkPreconditions()) {
			return false;
		}

		// The base checks and the permission and SIM preconditions run first, and each has already
		// called fail when it returns false. If the telephony provider then reports isReady, the
		// task fails with 104 and the dual-SIM message.
		if (telephonyProvider.isReady()) {
			failWithResId(104, R.string.dual_sim_not_available);
			return false;
		}
		return true;
	}
}
