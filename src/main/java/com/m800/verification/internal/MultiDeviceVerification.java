/*
 * Pairs this device through a server-generated code instead of a phone call: it requests a QR code
 * and a verification code, hands them to the listener, then polls until the code is validated.
 * When a code expires, the listener decides on the callback thread whether to fetch a new one. The
 * worker waits up to one second for that answer. On success the listener receives the token,
 * country code and identifier.
 */
package com.m800.verification.internal;

import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.MultiDeviceCode;
import com.m800.verification.R;
import com.m800.verification.internal.listener.DeviceCodeListener;
import com.m800.verification.internal.util.StringUtils2;
import com.m800.verification.internal.exception.VerificationException;
import com.m800.verification.internal.service.DeviceCodeService;
import com.m800.verification.internal.service.response.DeviceCodeGenerateResponse;
import com.m800.verification.internal.service.response.DeviceCodeValidationStatusResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiDeviceVerification extends VerificationTask {
	private DeviceCodeService multiDeviceService;
	private DeviceCodeListener listener;
	private volatile MultiDeviceCode deviceCode;
	private CountDownLatch expiredLatch;
	private M800VerificationConfiguration configuration;

	public MultiDeviceVerification(DeviceCodeService multiDeviceService,
								   ServerUrl baseUrl,
								   M800VerificationConfiguration configuration,
								   VerificationDependencies verificationDependencies,
								   DeviceCodeListener verificationListener) {
		super(baseUrl, configuration, verificationDependencies, verificationListener);
		this.multiDeviceService = multiDeviceService;
		this.listener = verificationListener;
		this.configuration = configuration;
	}

	public MultiDeviceCode getDeviceCode() {
		return deviceCode;
	}

	@Override
	protected void doVerify() throws VerificationException, InterruptedException {

		ValidatedIdentity identity = null;

		// Written by the listener callback on the callback thread and read by this worker, hence
		// atomic; true means regenerate, false means stop.
		final AtomicBoolean expired = new AtomicBoolean();

		do {
			expired.set(false);

			DeviceCodeGenerateResponse response = multiDeviceService.generateDeviceCode();
			if (response == null || StringUtils2.isNullOrEmpty(response.qrCode)
					|| StringUtils2.isNullOrEmpty(response.verificationCode)) {
				throw new VerificationException(165, R.string.invalid_response);
			}

			deviceCode = new MultiDeviceCode(response.qrCode, response.verificationCode);
			postToCallbackThread(new Runnable() {
				@Override
				public void run() {
					listener.onDeviceCodeGenerated(deviceCode);
				}
			});

			long executionTimestamp = System.currentTimeMillis();

			while (null == identity && !expired.get()) {
				long loopTimestamp = System.currentTimeMillis();
				DeviceCodeValidationStatusResponse validationStatusResponse = multiDeviceService.getValidationStatus(deviceCode.getQrCode());
				// Any non-null status response counts as validation; a null one means keep
				// polling.
				if (null != validationStatusResponse) {
					identity = new ValidatedIdentity(validationStatusResponse.verificationToken,
							validationStatusResponse.identity.countryCode,
							validationStatusResponse.identity.identifier);
					break;
				}

				// Elapsed time is measured from when this code was generated, so a regenerated
				// code gets a full valid period again.
				if (System.currentTimeMillis() - executionTimestamp > configuration.getMultiDeviceCodeValidTime()) {
					expiredLatch = new CountDownLatch(1);
					postToCallbackThread(new Runnable() {
						@Override
						public void run() {
							expired.set(listener.onDeviceCodeExpired(deviceCode));
							expiredLatch.countDown();
						}
					});

					// The await result is ignored; if the listener has not answered within one
					// second, expired is still false and the task returns without a success
					// callback.
					expiredLatch.await(1000 /*1000ms*/, TimeUnit.MILLISECONDS);

					// Wait callback to set expired value.  If listener doesn't specify instruction, expired default to false.
					// If it's expired. Break and fetch new qrcode.
					if (!expired.get()) {
						return;
					}
				} else {
					// Sleeps the rest of the polling interval: with a 2000 ms interval and a 300
					// ms request it sleeps 1700 ms, and a 2500 ms request gives max(0, -500) = 0.
					long loopDuration = (System.currentTimeMillis() - loopTimestamp);
					Thread.sleep(
							Math.max(0, configuration.getMultiDevicePollingValidateStatusInterval() - loopDuration)
					);
				}
			}

		} while (expired.get());

		// Here identity is always set: the outer loop ends only with expired false, and then the
		// inner loop can only have ended through the break that fills identity.
		notifySuccess(deviceCode, identity.verificationToken, identity.countryCode, identity.identifier);
	}

	@Override
	protected M800VerificationType getVerificationType() {
		return M800VerificationType.MULTI_DEVICE;
	}

	private void notifySuccess(final MultiDeviceCode code, final String token, final String countryCode, final String phoneNumber) {
		postToCallbackThread(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(code, token, countryCode, phoneNumber);
			}
		});
	}

	private static class ValidatedIdentity {
		String verificationToken;
		String countryCode;
		String identifier;

		public ValidatedIdentity(String verificationToken, String countryCode, String identifier) {
			this.verificationToken = verificationToken;
			this.countryCode = countryCode;
			this.identifier = identifier;
		}
	}
}
