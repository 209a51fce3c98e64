/*
 * Hosts the sign-up flow in a paging view with the action bar and tab strip hidden, and keeps a
 * binding to AppM800Service while the activity is alive. Fragments reach the service through
 * getM800Service, which returns null until the connection callback has run and again after a
 * disconnect. Fragments can also lock paging through setPagingEnabled. While paging is off, the
 * back key is swallowed, so the user cannot leave in the middle of a step.
 */
package com.m800.signup;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.service.AppM800Service;
import com.m800.widget.CustomViewPager;

public class SignUpActivity extends M800BaseActivity
{
    private final static String TAG = SignUpActivity.class.getSimpleName();

    /**
     * Set from the return value of bindService. onDestroy checks it so unbindService is only
     * called for a registered binding, since unbinding an unregistered connection throws.
     */
    private boolean bound = false;
    private AppM800Service service;
    private CustomViewPager viewPager;

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            Log.d(TAG, "SignUpActivity, onServiceConnected");
            AppM800Service.AppM800Binder serviceBinder = (AppM800Service.AppM800Binder) binder;
            service = serviceBinder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.d(TAG, "SignUpActivity, onServiceDisconnected");
            // bound stays true here. The binding is still registered after a disconnect and must
            // still be released in onDestroy.
            service = null;
        }
    };

    /**
     * Callers must handle null, both before the connection is made and after a disconnect.
     */
    public AppM800Service getM800Service()
    {
        return service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.layout_contact_list_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.contact_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.register_label);
            // The shared contact-list layout is reused, with the action bar and the tab layout
            // hidden for sign-up.
            actionBar.hide();
        }

        View view = findViewById(R.id.tabLayout);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        Intent intent = new Intent(getApplicationContext(), AppM800Service.class);
        // Binding is asynchronous. service stays null until onServiceConnected runs, so the
        // fragments created just below must not assume it is set.
        bound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        SignUpPagerAdapter pagerAdapter = new SignUpPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (bound)
        {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While paging is locked, back presses are consumed and never reach the default handling
        // that would close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !viewPager.isPagingEnabled())
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Package-private, so fragments in this package can lock or unlock page changes.
     */
    void setPagingEnabled(boolean enable)
    {
        viewPager.setPagingEnabled(enable);
    }

    private class SignUpPagerAdapter extends FragmentStatePagerAdapter
    {
        private SignUpPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public int getCount()
        {
            // Only one page, position 0, is exposed.
            return 1;
        }

        @Override
        public Fragment getItem(int position)
        {
            if (position == 0)
            {
                return new SignUpPhoneNumberFragment();
            }
            else
            {
                return new SignUpUserNameFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            if (position == 0)
            {
                return SignUpActivity.this.getString(R.string.phone_number);
            }
            else
            {
                return SignUpActivity.this.getString(R.string.user_account);
            }
        }
    }
}
