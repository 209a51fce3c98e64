/*
 * Credit manager whose getters read straight from ElvavoDatabase.CreditSettings on every call and
 * keep no copy. Listeners sit in a set guarded by its own monitor. notifyListeners posts one task
 * to the main thread, and that task calls every registered listener with this manager so each can
 * read the new values.
 */
package com.m800.sdk.credit.impl;

import com.m800.sdk.credit.IM800CreditManager;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.HashSet;
import java.util.Set;

public class CreditManagerImpl implements IM800CreditManager {

    private final Set listeners = new HashSet<IM800CreditListener>();

    @Override
    public boolean addCreditListener(IM800CreditListener listener) {
        // A null listener is refused with false; a duplicate also returns false because the set
        // already holds it.
        if(listener == null)
            return false;

        synchronized (listeners) {
            return listeners.add(listener);
        }
    }

    @Override
    public AccountState getAccountStatus() {
        // A stored state code that matches no AccountState makes this return null.
        return AccountState.get(ElvavoDatabase.CreditSettings.creditAccountState.intValue());
    }

    @Override
    public double getBalance() {
        return ElvavoDatabase.CreditSettings.creditBalance.doubleValue();
    }

    @Override
    public int getCurrencyCode() {
        return ElvavoDatabase.CreditSettings.creditCurrencyCode.intValue();
    }

    @Override
    public long getExpiryTimestamp() {
        return ElvavoDatabase.CreditSettings.creditExpiration.longValue(0);
    }

    @Override
    public boolean isCreditActive() {
        return ElvavoDatabase.CreditSettings.isCreditStatusActive();
    }

    @Override
    public boolean removeCreditListener(IM800CreditListener listener) {
        if (listener == null)
            return false;

        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    public void notifyListeners() {

        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                // The set stays locked for the whole loop, so add and remove calls from other
                // threads wait until every listener has been called.
                synchronized (listeners) {
                    for (IM800CreditListener listener : (Set<IM800CreditListener>)listeners) {
                        listener.onCreditUpdated(CreditManagerImpl.this);
                    }
                }
            }
        });
    }
}
