/*
 * Binds the countries currently displayed by CountryListModel to RecyclerView rows, showing each
 * country's name, code, landline rate and mobile rate. The item count and each row come straight
 * from model.getCountryList(), so after the model changes the adapter has to be notified, as
 * CountryListActivity.updateCountries does. Each holder remembers the Country last bound to it and
 * passes that Country to the click listener when its row is tapped.
 */
package com.m800.uikit.dialpad.countrylist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.model.Country;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryListHolder> {

    private CountryListModel model;
    private OnCountryClickListener listener;

    public CountryListAdapter(CountryListModel model) {
        this.model = model;
    }

    @Override
    public CountryListAdapter.CountryListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed so the row gets the right layout parameters.
        View listItem = layoutInflater.inflate(R.layout.country_rates_list_item, parent, false);
        return new CountryListHolder(listItem);
    }

    public void setOnCountryClickListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CountryListAdapter.CountryListHolder holder, int position) {

        // Reads by position from the displayed list at bind time, so a filtered list shows only
        // the matching countries.
        Country country = model.getCountryList().get(position);
        holder.bind(country);

    }

    @Override
    public int getItemCount() {
        return model.getCountryList().size();
    }

    /**
     * nested class
     */

    public class CountryListHolder extends RecyclerView.ViewHolder {

        private Country country;

        private TextView nameText;
        private TextView codeText;
        private TextView landlineRateText;
        private TextView mobileRateText;

        /**
         * The click handler is created once per holder and reads the adapter's listener and this
         * holder's country only at tap time, so it reports whichever country was bound most
         * recently.
         */
        public CountryListHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.country_item_name_tv);
            codeText = view.findViewById(R.id.country_item_code_tv);
            landlineRateText = view.findViewById(R.id.country_item_landline_rate_tv);
            mobileRateText = view.findViewById(R.id.country_item_mobile_rate_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // send event
                    listener.onCountryClick(country);
                }
            });
        }

        private void bind(Country country) {
            this.country = country;

            nameText.setText(country.getCountryName());
            codeText.setText(country.getCountryCode());
            landlineRateText.setText(country.getLandlineRate());
            mobileRateText.setText(country.getMobileRate());
        }


    }

    public interface OnCountryClickListener {
        void onCountryClick(Country country);
    }
}
