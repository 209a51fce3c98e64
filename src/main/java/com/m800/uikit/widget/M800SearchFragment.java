/*
 * Hosts a SearchView that opens already expanded and forwards query edits and submissions to the
 * hosting activity through Listener. The close button first clears the text, and when the text is
 * already empty it pops the back stack. When the view is destroyed, the keyboard is hidden and the
 * host receives an empty submit followed by onSearchFragmentClose. onAttach requires the host to
 * implement Listener.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.m800.uikit.R;
import com.m800.uikit.util.core.ViewHelper;

public class M800SearchFragment extends Fragment {

    public interface Listener {
        void onQueryTextChanged(@NonNull String newText);

        void onQueryTextSubmit(@NonNull String query);

        void onSearchFragmentClose();
    }

    public static M800SearchFragment newInstance() {
        return new M800SearchFragment();
    }

    private Listener listener;
    private SearchView.SearchAutoComplete searchTextView;

    /**
     * Both callbacks return false so the SearchView still performs its default handling after the
     * host is notified.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            listener.onQueryTextChanged(newText);
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            listener.onQueryTextSubmit(query);
            return false;
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Two-step close: a tap with text only clears it, and a tap on empty input leaves the
            // screen.
            if (searchTextView.getText().length() > 0) {
                searchTextView.setText("");
            } else {
                getFragmentManager().popBackStackImmediate();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Listener)) {
            throw new IllegalStateException("parent activity must implements M800SearchFragment.Listener!");
        }
        listener = (Listener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_common, container, false);
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            ViewHelper.hideKeyboard(getActivity());
        }
        // The empty submit lets the host drop any filtered state before it is told the search has
        // closed.
        listener.onQueryTextSubmit("");
        listener.onSearchFragmentClose();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        SearchView searchView = view.findViewById(R.id.fragmentSearchView);

        // Simulates a tap on the SearchView's own search icon so it opens expanded without user
        // action.
        final ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.callOnClick();

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(closeClickListener);
        searchView.setOnQueryTextListener(queryTextListener);
        // closeClickListener reads this field, and it is assigned in the same call that attaches
        // that listener.
        searchTextView = searchView.findViewById(R.id.search_src_text);
    }
}
