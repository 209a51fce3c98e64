/*
 * Fetches the credit balance from the SDK credit manager on the quick-task executor; the parameter
 * is unused, so concurrent callers share the null-parameter task.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.credit.IM800CreditManager;
import com.m800.uikit.module.ModuleManager;

public class LoadCreditBalanceInteractor extends M800UIKitInteractor<Void, Void, Void, Double> {

    private IM800CreditManager creditManager;

    public LoadCreditBalanceInteractor(ModuleManager moduleManager) {
        super(moduleManager);

        creditManager = getM800SdkModule().getCreditManager();
    }

    @Override
    protected Double onExecute(Void param) throws Exception {

        return creditManager.getBalance();
    }
}
