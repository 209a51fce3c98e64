/*
 * Screen where a number for an off-net call is typed in. The dial button only checks its format
 * and closes the screen if the check passes.
 */
package com.m800.call;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;

public class OffnetCallMenuActivity extends M800BaseActivity implements View.OnClickListener {
	private EditText callNumberEdit;

	private void validateNumber() {
		String numberToCall = callNumberEdit.getText().toString();
		// A '+' anywhere passes, so "+85212345678" closes the screen, while "85212345678" shows
		// the toast and leaves it open.
		if (!numberToCall.contains("+")) {
			Toast.makeText(this, "Invalid format! +[regionCode][phone number]", Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// call button clicked
		validateNumber();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offnet_call_menu);

		findViewById(R.id.buttonDial).setOnClickListener(this);
		callNumberEdit = findViewById(R.id.editTextCallNumber);
	}
}
