/*
 * Shows the preference list and writes the user's input to the SDK user-preference object.
 * onCreate builds the adapter with this fragment as both its click and check listener.
 * onCreateView attaches the adapter to the RecyclerView with pull-to-refresh turned off, and
 * onDestroyView detaches it. Switch changes go to the matching SDK setter. A click on Language
 * opens a locale dialog, whose selection sets the language and rebinds the list.
 */
package com.m800.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800SDK;
import com.m800.sdk.setting.IM800UserPreference;
import com.m800.widget.LocaleDialogFragment;

public class UserPreferenceFragment extends Fragment implements UserPreferenceAdapter.ItemCheckListener,
                                                                UserPreferenceAdapter.ItemClickListener {
    private UserPreferenceAdapter adapter;
    private IM800UserPreference userPreference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is made once per fragment instance and is reused by every view that
        // onCreateView creates.
        adapter = new UserPreferenceAdapter(this, this);

        userPreference = M800SDK.getInstance().getUserPreference();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Pull-to-refresh is turned off because the list has nothing to reload.
        view.findViewById(R.id.swipe_refresh_layout).setEnabled(false);

        RecyclerView recyclerView = view.findViewById(R.id.list);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            ((RecyclerView) view.findViewById(R.id.list)).setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemCheckedChange(UserPreferenceItem option, boolean isChecked) {
        // Each switch item goes to its SDK setter with the new checked state; Language has no case
        // and is ignored.
        switch (option) {
            case Recommendation:
                userPreference.enableRecommendation(isChecked);
                break;
            case FindFriendsByPinPhone:
                userPreference.enableFindUsersByPinPhone(isChecked);
                break;
            case FindFriendsByLocation:
                userPreference.enableFindUsersByLocation(isChecked);
                break;
            case ShowMyCallerId:
                userPreference.showMyCallerId(isChecked);
                break;
            case ShowOthersCallerId:
                userPreference.showOthersCallerId(isChecked);
                break;
            case ShareMyPresence:
                userPreference.shareMyPresence(isChecked);
                break;
            case SendDisplayedReceipt:
                userPreference.enableDisplayedReceipt(isChecked);
                break;
            case EnableMessageNotifications:
                userPreference.enableMessageNotification(isChecked);
                break;
        }
    }

    @Override
    public void onItemClicked(UserPreferenceItem option) {
        // Only Language reacts to a row click; switch rows never call this because their row click
        // is removed.
        switch (option) {
            case Language:
                LocaleDialogFragment localeDialogFragment = new LocaleDialogFragment();

                localeDialogFragment.setCallback(new LocaleDialogFragment.Callback() {
                    @Override
                    public void onSelect(IM800Management.M800Language language) {
                        if (userPreference != null) {
                            userPreference.setLanguage(language);
                            // Rebinds every row, so the Language subtitle shows the newly chosen
                            // code.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // Shown with a fixed tag on the fragment manager; cancelling the dialog changes
                // nothing.
                localeDialogFragment.show(getFragmentManager(),"LocaleDialogFragment");
                break;
        }
    }

}
