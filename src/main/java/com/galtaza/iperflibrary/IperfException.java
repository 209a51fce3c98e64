/*
 * Checked exception for this library; each constructor only forwards its arguments to the matching
 * Exception constructor.
 */
package com.galtaza.iperflibrary;

public class IperfException extends Exception
{
    public IperfException()
    {
    }

    public IperfException(String s)
    {
        super(s);
    }

    public IperfException(String s, Throwable throwable)
    {
        super(s, throwable);
    }

    public IperfException(Throwable throwable)
    {
        super(throwable);
    }

    /**
     * The two flags go to Exception as enableSuppression and writableStackTrace, in that order.
     */
    public IperfException(String s, Throwable throwable, boolean b, boolean b1)
    {
        super(s, throwable, b, b1);
    }
}
