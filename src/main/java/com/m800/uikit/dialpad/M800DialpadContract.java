/*
 * Pairs a dial pad view that redraws the balance with a presenter that loads the balance and
 * places off-network calls.
 */
package com.m800.uikit.dialpad;

import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.util.core.M800CallHelper;

public interface M800DialpadContract
{
    interface View
    {

        void showBalance();

    }

    interface Presenter extends UIKitPresenter<View>
    {
        void getBalance();

        void makeOffnetCall(String phoneNumber, M800CallHelper m800CallHelper);

    }

}
