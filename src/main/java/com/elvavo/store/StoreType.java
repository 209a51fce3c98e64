/*
 * Lists the supported stores; each constant carries a settable public key, initially null.
 */
package com.elvavo.store;

public enum StoreType {
	GooglePlay ;
	
	private String mPublicKey = null;
	
	public String getPublicKey() {
		return mPublicKey;
	}

	protected void setPublicKey(String publicKey) {
		this.mPublicKey = publicKey;
	}
}
