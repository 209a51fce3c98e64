/*
 * Call menu that either opens the off-net dial screen or lets the user pick a contact through
 * SelectContactHelper. A picked contact gets an on-net audio call to its JID.
 */
package com.m800.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtaza.demo2.R;
import com.m800.contact.SelectContactHelper;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;

public class RealtimeMenuActivity extends M800BaseActivity implements View.OnClickListener,
	SelectContactHelper.OnContactSelectedListener {

	private SelectContactHelper contactHelper;

	private void openOffnetMenu() {
		Intent intent = new Intent();
		intent.setClass(this, OffnetCallMenuActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void openContactPage() {
		contactHelper.launchContactPage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's result comes back here and goes to the helper, which was given this
		// activity as its listener in onCreate and reports the pick through onContactSelected.
		contactHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonOnNet:
				openContactPage();
				break;
			case R.id.buttonOffnet:
				openOffnetMenu();
				break;
			default:
				break;
		}
	}

	@Override
	public void onContactSelected(int requestCode, String jid) {
		// The request code is ignored because this screen makes one kind of picker request,
		// created with code 0.
		M800CallSessionManager.getInstance().makeOnnetCall(jid, IM800CallSession.Media.AUDIO);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_menu);

		findViewById(R.id.buttonOnNet).setOnClickListener(this);
		findViewById(R.id.buttonOffnet).setOnClickListener(this);

		// The helper needs this activity both to launch the picker and to report the result.
		contactHelper = new SelectContactHelper(this, 0, this);
	}
}
