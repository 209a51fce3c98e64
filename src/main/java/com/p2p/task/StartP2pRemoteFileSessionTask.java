/*
 * Reports to a file-session listener. The background work always returns false, so a finished run
 * calls the failed callback and a cancelled run calls the cancel callback. The success path would
 * pass null.
 */
package com.p2p.task;

import com.p2p.handler.StartP2pRemoteFileSessionListener;

public class StartP2pRemoteFileSessionTask extends BaseRemoteP2pStreamTask {
	private StartP2pRemoteFileSessionListener listener;
    
	public StartP2pRemoteFileSessionTask(StartP2pRemoteFileSessionListener listener ){
		this.listener = listener;
	}
	
	@Override
	protected Boolean doInBackground( String... params) {
		return false;
	}
	
	
	@Override
	protected void onCancelled() {
		if( listener != null ){
			listener.onStartP2pRemoteFileSessionCancelled();
		}		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if( listener != null ){
			if( result.booleanValue() ==  true ){
				listener.onStartP2pRemoteFileSessionSuccess(null);
			}else{
				listener.onStartP2pRemoteFileSessionFailed();
			}		
		}		
	}
	

}
