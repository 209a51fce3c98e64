/*
 * Holds the dial pad's balance as a display string plus a no-balance flag, and setBalance always
 * sets both together.
 */
package com.m800.uikit.dialpad;

import com.m800.uikit.util.CurrencyUtils;

public class M800DialpadModel
{

    private String formattedBalance;
    private boolean noBalance;

    public M800DialpadModel()
    {
    }

    public String getFormattedBalance()
    {
        return formattedBalance;
    }

    public boolean hasNoBalance()
    {
        return noBalance;
    }

    public void setBalance(int currencyCode, double balance)
    {
        formattedBalance = CurrencyUtils.getCurrency(currencyCode, balance,
                null);

        // Zero counts as no balance: 0.0 and -2.5 set the flag, while 0.01 clears it.
        noBalance = balance <= 0.0;
    }
}
