package com.m800.uikit.widget.keypad;

import android.app.Activity;
import android.view.View;

import com.m800.uikit.R;

/**
 * A simple implementation of {@link M800KeypadController.Adapter}. You are still
 * recommended to implement your own adapter to provide "get phone number" and
 * "set phone number" methods.
 *
 * <p>Example:</p>
 *
 * <pre>
 * M800KeypadController controller = new M800KeypadController(this);
 *
 * controller.setAdapter(new SimpleKeypadControllerAdapter(this) {
 *
 *     @Override
 *     public String getOriginalNumber() {
 *         return myOriginalNumber;
 *     }
 *
 *     @Override
 *     public void onDisplayDialNumber(String dialNumber) {
 *         myOriginalNumber = dialNumber;
 *     }
 *
 * });
 * </pre>
 */
public abstract class SimpleKeypadControllerAdapter implements M800KeypadController.Adapter {

    private Activity activity;

    public SimpleKeypadControllerAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Maps the twelve keypad keys to the call_dtmf_button views of the activity's layout. Any
     * other key returns null, and so does a key whose view is not in the current layout.
     */
    @Override
    public View getButtonForKey(String key) {

        // 0 means "no match". Generated Android resource ids are never 0, so it cannot clash with
        // a real id.
        int id = 0;

        switch (key) {
            case "0":
                id = R.id.call_dtmf_button_0;
                break;
            case "1":
                id = R.id.call_dtmf_button_1;
                break;
            case "2":
                id = R.id.call_dtmf_button_2;
                break;
            case "3":
                id = R.id.call_dtmf_button_3;
                break;
            case "4":
                id = R.id.call_dtmf_button_4;
                break;
            case "5":
                id = R.id.call_dtmf_button_5;
                break;
            case "6":
                id = R.id.call_dtmf_button_6;
                break;
            case "7":
                id = R.id.call_dtmf_button_7;
                break;
            case "8":
                id = R.id.call_dtmf_button_8;
                break;
            case "9":
                id = R.id.call_dtmf_button_9;
                break;
            case "#":
                id = R.id.call_dtmf_button_hash;
                break;
            case "*":
                id = R.id.call_dtmf_button_star;
                break;
        }

        return id != 0 ? activity.findViewById(id) : null;
    }

}
