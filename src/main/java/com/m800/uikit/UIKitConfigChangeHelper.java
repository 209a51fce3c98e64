package com.m800.uikit;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Helper class for retaining data through configuration change.
 *
 * @param <Data> Data object which we want to retain.
 */
public class UIKitConfigChangeHelper<Data> {

    /**
     * Worker fragment which we use to retain data.
     */
    public static class WorkerFragment extends Fragment {

        /** Tag for worker fragment */
        public static final String TAG = "";

        public static WorkerFragment newInstance() {
            return new WorkerFragment();
        }

        private Object retainedData;

        Object getRetainedData() {
            return retainedData;
        }

        void setRetainedData(Object retainedData) {
            this.retainedData = retainedData;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained instance survives configuration changes, and retainedData with it; it is
            // not restored after process death.
            setRetainInstance(true);
        }
    }

    /**
     * The base fragment passes its child fragment manager, so each host keeps its own worker.
     */
    private FragmentManager fragmentManager;

    /**
     * <p>
     *     Creates an instance of {@code UIKitConfigChangeHelper} with the provided
     *     {@code fragmentManager} as a lookup of hidden worker fragment. Please note
     *     that pass in the wrong fragment manager creates a unused worker fragment.
     * </p>
     *
     * @param fragmentManager Fragment manager used to lookup worker fragment.
     */
    public UIKitConfigChangeHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Looks up the worker by tag. If none is found, adds one with commitNow so the next lookup
     * finds it; any accessor may therefore create it.
     */
    private WorkerFragment getWorkerFragment() {

        Fragment fragment = fragmentManager.findFragmentByTag(WorkerFragment.TAG);
        if (!(fragment instanceof WorkerFragment)) {
            fragment = WorkerFragment.newInstance();
            fragmentManager.beginTransaction().add(fragment, WorkerFragment.TAG).commitNow();
        }

        return (WorkerFragment)fragment;
    }

    public Data getRetainedData() {
        // Unchecked cast; read only values that were stored through setRetainedData.
        return (Data)getWorkerFragment().getRetainedData();
    }

    public boolean isDataRetained() {
        // Storing null makes this return false.
        return getWorkerFragment().getRetainedData() != null;
    }

    public void setRetainedData(Data data) {
        getWorkerFragment().setRetainedData(data);
    }
}
