/*
 * Runs the dial pad screen, where the user picks a country, types a number, sees the credit
 * balance and starts an off-network call. onM800Created builds a model shared with the presenter,
 * attaches this view and asks for the balance; the presenter fills the model and then calls
 * showBalance, which only reads it. The keypad controller reports typed digits through the
 * anonymous adapter into inputText. Tapping the country row opens the country picker, whose result
 * sets the country name and the dial prefix. The call button joins the prefix and the typed digits
 * and hands them to the presenter.
 */
package com.m800.uikit.dialpad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.dialpad.countrylist.CountryListActivity;
import com.m800.uikit.model.Country;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.widget.keypad.M800KeypadController;
import com.m800.uikit.widget.keypad.SimpleKeypadControllerAdapter;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800DialpadActivity extends M800UIKitBaseActivity<Void> implements M800DialpadContract.View,
        View.OnClickListener
{

    /**
     * onActivityResult accepts a result only when it carries this request code together with
     * RESULT_OK; only then does it read a country from the returned Intent.
     */
    public static final int REQUEST_CODE_DIALPAD = 12345;

    private M800TopToolbar toolbar;
    private TextView countryNameText;
    private TextView rateText;
    private TextView balanceText;
    private TextView prefixText;
    private TextView inputText;
    private ImageView deleteDigitImage;
    private FloatingActionButton callButton;
    private LinearLayout countryRateLayout;

    private M800DialpadPresenter presenter;

    /**
     * Shared with the presenter, which writes the balance here before calling showBalance.
     */
    private M800DialpadModel model;

    private M800KeypadController keypadController;

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_dialpad);

        model = new M800DialpadModel();

        presenter = new M800DialpadPresenter(getModuleManager(), model, mM800CallHelper);
        // Attaching registers the presenter's credit listener, and getBalance starts the one-off
        // balance load; both paths later call showBalance on this view.
        presenter.attachView(this);
        presenter.getBalance();

        toolbar = findView(R.id.dialpad_toolbar);
        setUpToolbar(toolbar, R.menu.menu_empty, R.string.uikit_dialpad);

        countryNameText = findView(R.id.dialpad_country_tv);
        rateText = findView(R.id.dialpad_rate_tv);
        countryRateLayout = findView(R.id.dialpad_country_rate_ll);

        balanceText = findView(R.id.dialpad_my_balance_tv);
        prefixText = findView(R.id.dialpad_prefix_tv);
        inputText = findView(R.id.dialpad_input_tv);
        deleteDigitImage = findView(R.id.dialpad_delete_digit_iv);
        callButton = findView(R.id.dialpad_call_fab);

        countryRateLayout.setOnClickListener(this);
        ViewHelper.expandTouchArea(findView(R.id.dialpad_parent_rl),
                deleteDigitImage);

        callButton.setOnClickListener(this);

        keypadController = new M800KeypadController(this);

        // The keypad controller owns digit entry, and the anonymous adapter below is how the
        // number it builds reaches this screen.
        keypadController.setRemoveDigitView(deleteDigitImage);
        keypadController.setAdapter(new SimpleKeypadControllerAdapter(this)
        {

            @Override
            public void onDisplayDialNumber(String phoneNumber)
            {
                // Replaces the whole field with the number the controller reports, so inputText
                // holds the typed digits that getDialNumber later joins to the prefix.
                inputText.setText(phoneNumber);
            }

            @Override
            public String getOriginalNumber()
            {
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_DIALPAD && resultCode == RESULT_OK) {
            // The chosen Country arrives as a Parcelable under CountryListActivity.PARCEL_COUNTRY,
            // the key that activity uses when it sets its result.
            Country country = data.getExtras().getParcelable(CountryListActivity.PARCEL_COUNTRY);

            // Only the name and the code are shown, and the code becomes the dial prefix,
            // replacing any earlier choice.
            if (country != null) {
                countryNameText.setText(country.getCountryName());
                prefixText.setText(country.getCountryCode());
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        return false;
    }

    @Override
    public void applyTheme()
    {

    }

    private String getDialNumber()
    {
        // No separator is added: a prefix of "852" and typed digits "1234" give "8521234".
        return prefixText.getText().toString() + inputText.getText().toString();
    }

    @Override
    public void onM800DestroyView()
    {
        // Lets the presenter remove its credit listener before the screen goes away.
        presenter.detachView();
    }

    @Override
    public void onTopToolbarBackButtonClick(@NonNull M800TopToolbar toolbar)
    {
        finish();
    }

    @Override
    public void showBalance()
    {
        // hasNoBalance is true for a balance of zero or below, which is shown in red; any positive
        // balance uses the balance_light_black colour.
        if (model.hasNoBalance())
        {
            balanceText.setTextColor(Color.RED);
        } else
        {
            balanceText.setTextColor(ContextCompat.getColor(this, R.color.balance_light_black));
        }
        // The model's formatted string is inserted into the uikit_my_balance_param format string.
        balanceText.setText(getString(R.string.uikit_my_balance_param, model.getFormattedBalance()));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.dialpad_call_fab)
        {
            // The call uses whatever is in the prefix and input fields at the moment of the tap,
            // even if either is empty.
            presenter.makeOffnetCall(getDialNumber(), mM800CallHelper);
        }
        else if (v.getId() == R.id.dialpad_country_rate_ll)
        {
            // The chosen country comes back to onActivityResult under REQUEST_CODE_DIALPAD.
            getNavigationHelper().launchCountryListActivityForResult(this);
        }
    }
}
