/*
 * Gives an activity its own Lifecycle that presenters can join. Each activity callback first runs
 * the superclass, then calls dispatchEvent, which sets the matching State and calls the same-named
 * method on every registered observer. Presenters register through addObserver on the object
 * returned by getViewLifeCycle, and each must be a BasePresenterImpl because dispatch casts it. An
 * observer added late receives only the events dispatched after it joins; nothing is replayed from
 * currentState.
 */
package com.m800.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.m800.main.M800BaseActivity;

import java.util.HashSet;
import java.util.Set;

public class LifeCycleAppCompactActivity extends M800BaseActivity implements BaseView {
    private ViewLifecycleRegistry viewLifecycle = new ViewLifecycleRegistry();

    @NonNull
    @Override
    public Lifecycle getViewLifeCycle() {
        return viewLifecycle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatched after super.onCreate, so presenters run only once the base activity has
        // finished its own setup.
        viewLifecycle.dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenters hear ON_DESTROY only after super.onDestroy has returned; the same after-super
        // order holds for pause and stop.
        viewLifecycle.dispatchEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewLifecycle.dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewLifecycle.dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewLifecycle.dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewLifecycle.dispatchEvent(Lifecycle.Event.ON_STOP);
    }


    /**
     * 產生androidx.lifecycle.Lifecycle所需要的lifecycle自訂義
     */
    private static class ViewLifecycleRegistry extends Lifecycle {

        /**
         * A raw HashSet, so adding the same observer twice keeps one entry, and the order in which
         * observers are called is not defined.
         */
        private Set observers = new HashSet();

        private State currentState = State.INITIALIZED;

        /**
         * Each case sets currentState before notifying, so an observer that reads getCurrentState
         * in its callback sees the new state. For example, ON_PAUSE sets STARTED before onPause
         * runs, and ON_STOP sets CREATED before onStop. Any event outside the six handled ones
         * changes nothing.
         */
        private void dispatchEvent(Event event) {
            switch (event) {
                case ON_CREATE:
                    currentState = State.CREATED;
                    for (Object observer : observers) {
                        ((BasePresenterImpl) observer).onCreate();
                    }
                    break;

                case ON_START:
                    currentState = State.STARTED;
                    for (Object observer : observers) {
                        ((BasePresenterImpl) observer).onStart();
                    }
                    break;

                case ON_RESUME:
                    currentState = State.RESUMED;
                    for (Object observer : observers) {
                        ((BasePresenterImpl) observer).onResume();
                    }
                    break;

                case ON_PAUSE:
                    currentState = State.STARTED;
                    for (Object observer : observers) {
                        ((BasePresenterImpl) observer).onPause();
                    }
                    break;

                case ON_STOP:
                    currentState = State.CREATED;
                    for (Object observer : observers) {
                        ((BasePresenterImpl) observer).onStop();
                    }
                    break;

                case ON_DESTROY:
                    currentState = State.DESTROYED;
                    for (Object observer : observers) {
                        ((BasePresenterImpl) observer).onDestroy();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void addObserver(@NonNull LifecycleObserver observer) {
            // Accepts any LifecycleObserver, but dispatchEvent casts every entry to
            // BasePresenterImpl and would throw ClassCastException on the next event for any other
            // type.
            observers.add(observer);
        }

        @NonNull
        @Override
        public State getCurrentState() {
            return currentState;
        }

        @Override
        public void removeObserver(@NonNull LifecycleObserver observer) {
            observers.remove(observer);
        }
    }
}
