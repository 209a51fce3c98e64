/*
 * Read-only view of the account's credit (currency code, balance, expiry, active flag and account
 * state), plus registration of listeners that are told when the credit changes.
 */
package com.m800.sdk.credit;

public interface IM800CreditManager {

    int getCurrencyCode();
    double getBalance();
    long getExpiryTimestamp();
    boolean isCreditActive();
    AccountState getAccountStatus();
    boolean addCreditListener(IM800CreditListener listener);
    boolean removeCreditListener(IM800CreditListener listener);

    enum AccountState {
        ACTIVE(1),
        SUSPENDED(2),
        DEACTIVATED(3);

        int code;

        private AccountState(int code){
            this.code = code;
        }

        /**
         * Scans the constants for a matching code, so get(2) returns SUSPENDED and any code
         * outside 1 to 3 returns null.
         */
        public static AccountState get(int code){
            for (AccountState accountState : AccountState.values()){
                if (code == accountState.getCode())
                    return accountState;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    public interface IM800CreditListener {

        void onCreditUpdated(IM800CreditManager manager);
    }
}
