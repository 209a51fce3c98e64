/*
 * Loads and tracks the user's credit balance for the dial pad and passes calls on to a call
 * helper. Two paths write the same shared model through setBalance and then ask the view to
 * showBalance. BalanceCallback does this once the LoadCreditBalanceInteractor finishes, and
 * CreditListener does it whenever the credit manager reports an update. The listener is added in
 * attachView and removed in detachView, so those two calls bracket the time it can reach the view.
 */
package com.m800.uikit.dialpad;

import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.credit.IM800CreditManager;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.interactor.LoadCreditBalanceInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800CallHelper;

public class M800DialpadPresenter extends UIKitBasePresenter<M800DialpadContract.View> implements M800DialpadContract.Presenter {

    private IM800CreditManager creditManager;
    private M800CallSessionManager callSessionManager;

    private M800DialpadModel model;

    private LoadCreditBalanceInteractor balanceInteractor;

    /**
     * Both helpers are static nested classes that reach the presenter's private model and credit
     * manager through the presenter reference they are given.
     */
    private BalanceCallback balanceCallback = new BalanceCallback(this);
    private CreditListener creditListener = new CreditListener(this);


    public M800DialpadPresenter(ModuleManager moduleManager, M800DialpadModel model, M800CallHelper callHelper) {
        super(moduleManager);

        creditManager = moduleManager.getM800SdkModule().getCreditManager();
        callSessionManager = moduleManager.getM800SdkModule().getCallSessionManager();

        balanceInteractor = new LoadCreditBalanceInteractor(moduleManager);

        this.model = model;
    }

    private void registerCreditListener()
    {
        creditManager.addCreditListener(creditListener);
    }

    private void unregisterCreditListener()
    {
        creditManager.removeCreditListener(creditListener);
    }

    @Override
    public void detachView()
    {
        // The listener is removed before the base class detaches the view.
        unregisterCreditListener();
        super.detachView();
    }

    @Override
    public void getBalance() {
        // No parameters are needed; the result arrives as a Double in BalanceCallback.onSuccess.
        balanceInteractor.execute(null, balanceCallback);
    }


    @Override
    public void makeOffnetCall(String phoneNumber, M800CallHelper callHelper) {
        // Delegates entirely to the helper passed in, with the number exactly as given.
        callHelper.startOffnetCall(phoneNumber);
    }

    @Override
    public void attachView(M800DialpadContract.View view)
    {
        super.attachView(view);
        registerCreditListener();
    }

    private static class BalanceCallback extends M800UIKitInteractorCallback<M800DialpadPresenter, Void, Void, Double> {

        public BalanceCallback(M800DialpadPresenter uiKitBasePresenter) {
            super(uiKitBasePresenter);
        }

        @Override
        protected void onSuccess(M800DialpadPresenter m800DialpadPresenter, Void params, Double result)
        {
            // The currency code is read from the credit manager when the result arrives and paired
            // with the loaded amount.
            int currencyCode = m800DialpadPresenter.creditManager.getCurrencyCode();
            m800DialpadPresenter.model.setBalance(currencyCode, result);
            m800DialpadPresenter.getView().showBalance();
        }
    }

    private static class CreditListener implements IM800CreditManager.IM800CreditListener
    {
        private M800DialpadPresenter presenter;

        public CreditListener(M800DialpadPresenter presenter)
        {
            this.presenter = presenter;
        }

        @Override
        public void onCreditUpdated(IM800CreditManager creditManager)
        {
            // The amount and the currency both come from the manager handed to this callback, so
            // this path does not go through the interactor.
            presenter.model.setBalance(creditManager.getCurrencyCode(), creditManager.getBalance());
            presenter.getView().showBalance();
        }
    }
}
