/*
 * Receives a broadcast and, without reading the intent, destroys the P2P client held by the shared
 * StreamManager, if it holds one.
 */
package com.galtaza.demo2.streaming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StopCurrentStreamReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("Mira", "<<<<< StopCurrentStreamReceiver on received >>>>>");

        StreamManager.getInstance().stopCurrentP2pClient();
    }
}
