/*
 * Builds the summary shown when a call ends: the talk time in whole seconds and, for off-net calls
 * only, a formatted cost string. The credit and rate managers are taken from the SDK module once,
 * in the constructor, and onExecute uses them with the call session it receives as its parameter.
 */
package com.m800.uikit.call.interactor;

import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.credit.IM800CreditManager;
import com.m800.sdk.rate.IM800RateManager;
import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.CurrencyUtils;

public class LoadCallEndInfoInteractor extends M800UIKitInteractor<Void, IM800CallSession, Void, LoadCallEndInfoInteractor.CallEndInfo> {
    private IM800CreditManager creditManager;
    private IM800RateManager rateManager;

    public LoadCallEndInfoInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        creditManager = moduleManager.getM800SdkModule().getCreditManager();
        rateManager = moduleManager.getM800SdkModule().getRateManager();
    }

    @Override
    protected CallEndInfo onExecute(IM800CallSession params) throws Exception {
        IM800CallSession callSession = params;
        // Integer division drops the remainder, so a talking time of 65900 becomes 65.
        long durationInSeconds = callSession.getTalkingTime() / 1000;

        if (callSession.getCallType() == IM800CallSession.CallType.Offnet) {
            int currencyCode = creditManager.getCurrencyCode();
            // The cost is priced from the remote user ID and the truncated seconds, then formatted
            // with the account's currency code.
            float costForCall = rateManager.getCostForCall(callSession.getRemoteUserID(), durationInSeconds);
            String cost = CurrencyUtils.getCurrency(currencyCode, costForCall, null);

            return new CallEndInfo(cost, durationInSeconds);
        } else {
            // Calls that are not off-net get an empty cost string rather than null, with the same
            // truncated duration.
            return new CallEndInfo("", durationInSeconds);
        }
    }

    public static class CallEndInfo {
        private String cost;
        private long duration;

        public CallEndInfo(String cost, long duration) {
            this.cost = cost;
            this.duration = duration;
        }

        public String getCost() {
            return cost;
        }

        public long getDuration() {
            return duration;
        }
    }
}
