/*
 * Defines the contract between a room profile view and its presenter: the presenter loads the
 * credit balance and the rates for a list of phone numbers, and the view receives the formatted
 * balance and a rate map.
 */
package com.m800.uikit.profile.adapter;

import com.m800.uikit.UIKitPresenter;
import com.m800.uikit.model.MobileRates;
import com.m800.uikit.model.NativeContact;

import java.util.List;
import java.util.Map;

public interface M800SucRoomProfileContract {
    interface View {
        void updateBalance(String balance);
        void updateRates(Map<String, MobileRates> rateMap);
    }

    interface Presenter extends UIKitPresenter<M800SucRoomProfileContract.View> {
        void loadCreditsBalance();
        void loadRates(List<NativeContact.PhoneNumber> phoneNumbers);
    }
}
