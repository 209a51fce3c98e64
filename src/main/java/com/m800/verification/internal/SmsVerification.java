/*
 * Selects SMS as the type for the code-based verification flow; all request and code handling
 * comes from CodeVerification, since this class adds nothing else.
 */
package com.m800.verification.internal;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.internal.listener.CodeVerificationListener;
import com.m800.verification.internal.service.PhoneVerificationService;

public class SmsVerification extends CodeVerification {
	/**
	 * Takes the same arguments as the other phone verifications and fixes the type to
	 * M800VerificationType.SMS.
	 */
	public SmsVerification(M800CountryCode countryCode, String phoneNumber,
						   PhoneVerificationService service, TelephonyProvider telephonyProvider, ServerUrl serverUrl,
						   M800VerificationConfiguration configuration,
						   VerificationDependencies verificationDependencies,
						   CodeVerificationListener verificationListener) {
		super(M800VerificationType.SMS, countryCode, phoneNumber, service, telephonyProvider, serverUrl, configuration, verificationDependencies, verificationListener);
	}
}
