/*
 * Callback contract for code verification that extends VerificationListener with notices for a
 * waiting period and for a code rejected as incorrect.
 */
package com.m800.verification.internal.listener;

public interface CodeVerificationListener extends VerificationListener {
    void onWaitingToReceiveCode(int waitingPeriod);
    void onCodeCheckedIncorrect(String message);
}
