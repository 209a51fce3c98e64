/*
 * Sets up the STUN client off the main thread and retries for about ten seconds. Each attempt
 * initialises the client and checks its validity. On failure it destroys the client and sleeps
 * three seconds. When the client asks for notifications, its state is set to 4 after each failure
 * and to 3 on success. setP2pClient must be called before execute.
 */
package com.p2p.task;

import android.os.AsyncTask;
import android.util.Log;

import com.melretro.P2pClient;

public class InitStunClientTask extends AsyncTask<Void, String, Boolean> {

	private P2pClient p2pClient;
	private InitStunClientCallback initStunClientCallback;
	
	public void setInitStunClientCallback(InitStunClientCallback initStunClientCallback) {
		this.initStunClientCallback = initStunClientCallback;
	}
	
	public void setP2pClient(P2pClient p2pClient) {
		this.p2pClient = p2pClient;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean bRet = false;
		
		long timeInit = System.currentTimeMillis();
		// The deadline is checked only before each attempt, so a slow init or the final sleep can
		// run past ten seconds.
		while (System.currentTimeMillis() < (timeInit + 10000)) {
			if (isCancelled()) {
				break;
			}
			
			p2pClient.initStunClient();
			
			bRet = p2pClient.isStunClientValid();
			if (!bRet) {
				Log.d("p2p", "Init P2P client failed, can't init stun client -> retry");
				
				if (p2pClient.shouldNotifyStateChanged()) {
					p2pClient.setP2pClientState(4);	
				}								
				p2pClient.destroyStunClient();
				
				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) { }
				
				continue;
			} else {	
				if (p2pClient.shouldNotifyStateChanged()) {
					p2pClient.setP2pClientState(3);
				}
			}
			
			break;
		}
		
		return bRet;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs whether or not setup succeeded; the callback receives no result value.
		if (initStunClientCallback != null) {
			initStunClientCallback.onInitStunClientCompleted();
		}
	}
	
	public interface InitStunClientCallback {
		void onInitStunClientCompleted();
	}

}
