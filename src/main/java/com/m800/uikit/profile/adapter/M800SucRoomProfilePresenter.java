/*
 * Presenter for a room profile screen that loads the user's credit balance and the phone-number
 * rates through interactors and pushes the results to its view. The two static callbacks receive
 * interactor results and hand them back to this presenter. showBalance formats the balance with
 * the credit manager's currency code before calling updateBalance. While a view is attached, a
 * credit listener registered with the credit manager sends every balance change through the same
 * showBalance path.
 */
package com.m800.uikit.profile.adapter;

import com.m800.sdk.credit.IM800CreditManager;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.interactor.LoadCreditBalanceInteractor;
import com.m800.uikit.interactor.LoadPhoneNumberRatesInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.CurrencyUtils;

import java.util.List;
import java.util.Map;

public class M800SucRoomProfilePresenter extends UIKitBasePresenter<M800SucRoomProfileContract.View>
        implements M800SucRoomProfileContract.Presenter {

    private IM800CreditManager creditManager;
    private LoadPhoneNumberRatesInteractor ratesInteractor;
    private LoadCreditBalanceInteractor balanceInteractor;
    /**
     * Created once per presenter and reused for every load; each callback passes this presenter to
     * the base interactor callback.
     */
    private RatesCallback ratesCallback = new RatesCallback(this);
    private BalanceCallback balanceCallback = new BalanceCallback(this);
    private CreditListener creditListener = new CreditListener();

    public M800SucRoomProfilePresenter(ModuleManager moduleManager) {
        super(moduleManager);

        creditManager = moduleManager.getM800SdkModule().getCreditManager();
        ratesInteractor = new LoadPhoneNumberRatesInteractor(moduleManager);
        balanceInteractor = new LoadCreditBalanceInteractor(moduleManager);
    }

    private static class RatesCallback extends M800UIKitInteractorCallback {

        public RatesCallback(M800SucRoomProfilePresenter presenter) {
            super(presenter);
        }

        /**
         * The input phone-number list is ignored, and only the rate map reaches the view.
         */
        protected void handleRates(M800SucRoomProfilePresenter presenter, List inputs, Map rates) {
            presenter.showRates(rates);
        }

        @Override
        protected void onSuccess(Object presenter, Object inputs, Object rates) {
            handleRates((M800SucRoomProfilePresenter) presenter, (List) inputs, (Map) rates);
        }
    }

    void showRates(Map rateMap) {
        getView().updateRates(rateMap);
    }

    private static class BalanceCallback extends M800UIKitInteractorCallback {

        public BalanceCallback(M800SucRoomProfilePresenter presenter) {
            super(presenter);
        }

        /**
         * showBalance unboxes balance, so the interactor must deliver a non-null Double.
         */
        protected void handleBalance(M800SucRoomProfilePresenter presenter, Void inputs, Double balance) {
            presenter.showBalance(balance);
        }

        @Override
        protected void onSuccess(Object presenter, Object inputs, Object balance) {
            handleBalance((M800SucRoomProfilePresenter) presenter, (Void) inputs, (Double) balance);
        }
    }

    private class CreditListener implements IM800CreditManager.IM800CreditListener {
        @Override
        public void onCreditUpdated(IM800CreditManager iM800CreditManager) {
            showBalance(iM800CreditManager.getBalance());
        }
    }

    void showBalance(Double balance) {
        // Formats the raw amount with the credit manager's currency code, passing null as the
        // third argument.
        getView().updateBalance(CurrencyUtils.getCurrency(creditManager.getCurrencyCode(), balance.doubleValue(), null));
    }

    @Override
    public void attachView(M800SucRoomProfileContract.View view) {
        super.attachView(view);
        // Registered here and removed in detachView, so credit updates reach the view only between
        // these two calls.
        creditManager.addCreditListener(creditListener);
    }

    @Override
    public void detachView() {
        creditManager.removeCreditListener(creditListener);
        super.detachView();
    }

    @Override
    public void loadCreditsBalance() {
        // The balance load takes no input, so null is passed, and BalanceCallback casts it to
        // Void.
        balanceInteractor.execute(null, balanceCallback);
    }

    @Override
    public void loadRates(List<NativeContact.PhoneNumber> numbers) {
        // The number list comes back as the inputs argument of RatesCallback.onSuccess.
        ratesInteractor.execute(numbers, ratesCallback);
    }
}
