/*
 * Base for one queued profile change: it keeps the user connection it was built with and an
 * optional Bundle of field values, and subclasses supply the work and a name.
 */
package com.m800.sdk.user.impl;

import android.os.Bundle;

import com.m800.sdk.common.M800PacketError;
import com.elvavo.connect.ElvavoUserConnection;

abstract class ProfilePatch
{
    private Bundle data;
    private ElvavoUserConnection connection;

    ProfilePatch(ElvavoUserConnection connection)
    {
        this.connection = connection;
    }

    /**
     * The worker passes the connection current when the patch runs, which may differ from the one
     * given to the constructor.
     */
    abstract M800PacketError execute(com.elvavo.connect.ElvavoConnection connection);

    abstract String getPatchName();

    final ElvavoUserConnection getConnection()
    {
        return connection;
    }

    public void setData(Bundle data)
    {
        this.data = data;
    }

    public Bundle getData()
    {
        return data;
    }
}
