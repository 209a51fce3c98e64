/*
 * Singleton holding the account's current home. getHomeList queries the SDK and keeps the current
 * home if a home with the same id is still listed. Otherwise it picks the first home, or null for
 * an empty list, and then hands the list to the caller. createHome makes the new home current
 * before passing it on. On any error the current home stays as it was, and the error is forwarded
 * unchanged.
 */
package com.tuya.smart.android.demo.family;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.List;

/**
 * Keeps the account's current home. Loading the home list makes its first home current when there
 * is none yet (or the current one is gone); creating a home makes it current.
 */
public class FamilyManager {
    private static volatile FamilyManager sInstance;

    private HomeBean mCurrentHome;

    /**
     * Double-checked locking; sInstance is volatile so a thread that skips the lock never sees a
     * half-built instance.
     */
    public static FamilyManager getInstance() {
        if (sInstance == null) {
            synchronized (FamilyManager.class) {
                if (sInstance == null) {
                    sInstance = new FamilyManager();
                }
            }
        }
        return sInstance;
    }

    public HomeBean getCurrentHome() {
        return mCurrentHome;
    }

    /**
     * The current home's id, 0 when there is none.
     */
    public long getCurrentHomeId() {
        return mCurrentHome != null ? mCurrentHome.getHomeId() : 0;
    }

    public void setCurrentHome(HomeBean home) {
        mCurrentHome = home;
    }

    public void getHomeList(final ITuyaGetHomeListCallback callback) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // For example, with current id 7, a list with ids 3 and 7 keeps home 7, and a list
                // with ids 3 and 5 makes home 3 current.
                if (!contains(homeBeans, mCurrentHome)) {
                    mCurrentHome = homeBeans.isEmpty() ? null : homeBeans.get(0);
                }
                // The current home is updated before the callback runs, so the caller already sees
                // the new choice.
                callback.onSuccess(homeBeans);
            }

            @Override
            public void onError(String errorCode, String error) {
                callback.onError(errorCode, error);
            }
        });
    }

    public void createHome(String homeName, List<String> rooms, final ITuyaHomeResultCallback callback) {
        TuyaHomeSdk.getHomeManagerInstance().createHome(homeName, rooms, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                mCurrentHome = bean;
                callback.onSuccess(bean);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Homes are matched by id, not by object, because each query returns fresh beans. A null home
     * is never contained, so with no current home the first listed one is chosen.
     */
    private static boolean contains(List<HomeBean> homes, HomeBean home) {
        if (home == null) {
            return false;
        }
        for (HomeBean bean : homes) {
            if (bean.getHomeId() == home.getHomeId()) {
                return true;
            }
        }
        return false;
    }
}
