package com.m800.verification.internal;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.R;
import com.m800.verification.internal.exception.VerificationException;
import com.m800.verification.internal.listener.CodeVerificationListener;
import com.m800.verification.internal.service.PhoneVerificationService;
import com.m800.verification.internal.service.response.CoreInvokeResponse;
import com.m800.verification.internal.service.response.InvokeResponse;
import com.m800.verification.internal.service.response.TwoFactorMethodConfirmationResponse;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Verification that requires a user input code.
 *
 */
public abstract class CodeVerification extends PhoneVerification
{
    private int codeTimeoutMs;
    private String inputCode;
    private CountDownLatch codeLatch;
    private CodeVerificationListener codeListener;
    private final Object lock = new Object();
    private AtomicBoolean resendRequested = new AtomicBoolean(false);

    private void setInputCode(String inputCode)
    {
        synchronized(lock)
        {
            this.inputCode = inputCode;
        }
    }

    private String getInputCode()
    {
        synchronized(lock)
        {
            return inputCode;
        }
    }

    /**
     * True when neither a code nor a resend arrived within codeTimeoutMs. Each wait gets the full
     * timeout again.
     */
    private boolean waitForCodeTimedOut() throws InterruptedException
    {
        return !codeLatch.await(codeTimeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Requests a resend: sets the flag and releases the code wait, so onInvokeResult breaks out
     * and verifyInvoke calls invoke again.
     */
    public void resendCode()
    {
        synchronized(lock)
        {
            resendRequested.set(true);
            logger.logError("", "request resend");
            if(codeLatch != null)
            {
                if(codeLatch.getCount() > 0)
                {
                    codeLatch.countDown();
                }
            }
        }
    }

    @Override
    protected void verifyInvoke(PhoneVerificationService.InvokeRequest request, CoreInvokeResponse coreInvokeResponse)
            throws VerificationException, InterruptedException
    {
        InvokeResponse invokeResponse;
        request.language = Locale.getDefault().getLanguage();
        do
        {
            // Cleared before each invoke, so only a resend requested during this round repeats the
            // loop.
            resendRequested.set(false);
            logger.logError("", "invoke");
            invokeResponse = service.invoke(request);
            if(invokeResponse.result)
            {
                onInvokeResult(invokeResponse,
                        coreInvokeResponse.authorizationToken,
                        coreInvokeResponse.serviceUrl);
            }
            else
            {
                throw new VerificationException(162,
                        R.string.invalid_response);
            }
            logger.logError("", "invoke resend? " + resendRequested);
        }
        while(resendRequested.get());
    }

    @Override
    protected void onInvokeResult(InvokeResponse invokeResponse, String authorizationToken, String serviceUrl) throws VerificationException, InterruptedException
    {
        super.onInvokeResult(invokeResponse, authorizationToken, serviceUrl);

        codeTimeoutMs = configuration.getSmsIvrCodeInputTimeout();
        // The latch exists before onWaitingToReceiveCode is posted, so a code submitted in
        // response always finds a latch to release.
        codeLatch = new CountDownLatch(1);
        boolean codeCorrect = false;
        if(invokeResponse != null)
        {
            final int code = invokeResponse.codeLength;
            postToCallbackThread(new Runnable()
            {
                @Override
                public void run()
                {
                    codeListener.onWaitingToReceiveCode(code);
                }
            });
        }

        do
        {
            setState(24);

            // A timeout fails the whole verification with 158, even after earlier wrong codes.
            if(waitForCodeTimedOut())
            {
                throw new VerificationException(158,
                        R.string.code_input_timeout);
            }
            else if(resendRequested.get())
            {
                break;
            }
            else
            {
                PhoneVerificationService.ConfirmTwoMethodRequest request =
                        new PhoneVerificationService.ConfirmTwoMethodRequest();
                request.authorizationToken = authorizationToken;
                request.baseUrl = serviceUrl;
                synchronized(lock)
                {
                    request.code = getInputCode();
                    // A fresh latch for the next attempt, created before confirming so a code or
                    // resend sent meanwhile releases it. The wrong code stays in inputCode until
                    // a new one is submitted.
                    codeLatch = new CountDownLatch(1);
                    if(resendRequested.get())
                    {
                        codeLatch.countDown();
                    }
                }
                request.requestId = requestId;

                TwoFactorMethodConfirmationResponse response =
                        service.confirmTwoMethod(request);
                if(response != null && response.result)
                {
                    codeCorrect = true;
                }
                else
                {
                    postToCallbackThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            codeListener.onCodeCheckedIncorrect(request.code);
                        }
                    });
                }
            }
        }
        while(!codeCorrect);
    }

    /**
     * Stores the code and releases the wait under one lock. If called twice before the code is
     * read, the latest code wins.
     */
    public void submitCode(String code)
    {
        synchronized(lock)
        {
            setInputCode(code);
            if(codeLatch != null)
            {
                if(codeLatch.getCount() > 0)
                {
                    codeLatch.countDown();
                }
            }
        }
    }

    public CodeVerification(M800VerificationType verificationType,
                            M800CountryCode countryCode,
                            String phoneNumber,
                            PhoneVerificationService service,
                            TelephonyProvider telephonyProvider,
                            ServerUrl serverUrl,
                            M800VerificationConfiguration configuration,
                            VerificationDependencies dependencies,
                            CodeVerificationListener callback)
    {
        super(verificationType, countryCode, phoneNumber,
                service, telephonyProvider,
                serverUrl,
                configuration, dependencies, callback);
        this.codeListener = callback;
    }

}
