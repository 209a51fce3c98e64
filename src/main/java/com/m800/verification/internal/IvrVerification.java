package com.m800.verification.internal;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.internal.listener.CodeVerificationListener;
import com.m800.verification.internal.service.PhoneVerificationService;

/**
 * Code verification fixed to the IVR type. Waiting, code submission, resend and timeout behaviour
 * all come from CodeVerification.
 */
public class IvrVerification extends CodeVerification
{
    public IvrVerification(M800CountryCode countryCode, String phoneNumber,
                           PhoneVerificationService service, TelephonyProvider telephonyProvider,
                           ServerUrl serverUrl,
                           M800VerificationConfiguration configuration,
                           VerificationDependencies dependencies,
                           CodeVerificationListener listener)
    {
        super(M800VerificationType.IVR, countryCode, phoneNumber, service, telephonyProvider,
                serverUrl, configuration, dependencies, listener);
    }
}
