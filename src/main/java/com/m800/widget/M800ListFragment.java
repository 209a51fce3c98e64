/*
 * List fragment whose layout wraps the list in a SwipeRefreshLayout, with itself as the refresh
 * listener. onCreateView captures the inflater's context and the refresh view. A pull to refresh
 * calls onRefresh, which does nothing here, so subclasses supply the reload.
 */
package com.m800.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;

public class M800ListFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public Context getContext() {
        // Returns the inflater's context stored in onCreateView, so it is null before the view has
        // been created.
        return context;
    }

    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.layout_list_fragment, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getListView() == null) {
            // Turns off swipe-to-refresh when no list view is found, so pulling does nothing.
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
// do nothing here, allow each instance override this method to provide different behavior
    }
}
