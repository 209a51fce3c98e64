/*
 * Process-wide cache of user profiles keyed by JID, built on RxCache with a loader that reads the
 * local store. On a local miss the loader starts a server fetch and throws, so that lookup yields
 * no profile. When the server answers, the profile is put into the cache through invalidate(jid,
 * profile), and later gets can return it. refresh either refetches from the server or only
 * invalidates the entry.
 */
package com.m800.contact;

import androidx.annotation.NonNull;

import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.utils.RxCache;

import rx.Observable;
import rx.functions.Func1;

/**
 * Cache of user profile object
 */
public class UserProfileCache {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserProfileCache instance;

    private RxCache<String, IM800UserProfile> cache;

    private UserProfileCache() {
        this.cache = new RxCache<>(new Func1<String, IM800UserProfile>() {
            @Override
            public IM800UserProfile call(final String jid) {
                final IM800UserManager userManager = M800SDK.getInstance().getUserManager();
                final IM800UserProfile m800UserProfile = userManager.findM800UserByJIDFromLocal(jid);
                if (m800UserProfile == null) {
                    //Local store does not have the profile, fetch from server
                    fetchProfileFromServer(userManager, jid);
                    // The server fetch has already been started, and its answer reaches the cache
                    // through the callback, not through this throw.
                    throw new RuntimeException("Failed to find user profile locally");
                } else {
                    return m800UserProfile;
                }
            }
        }, 200);
    }

    private void fetchProfileFromServer(IM800UserManager userManager, final String jid) {
        userManager.findM800UserByJIDFromServer(jid, new IM800UserManager.FindM800UserByJIDCallback() {
            @Override
            public void complete(String jid, IM800UserProfile m800UserProfile, boolean b) {
                cache.invalidate(jid, m800UserProfile);
            }

            // A server error leaves the cache unchanged.
            @Override
            public void error(String jid, M800PacketError m800PacketError, String s) {

            }
        });
    }

    public static UserProfileCache getInstance() {
        if (instance == null) {
            instance = new UserProfileCache();
        }
        return instance;
    }

    /**
     * A network refresh refetches and overwrites the entry when the server answers. Otherwise the
     * entry is only invalidated, so the next get runs the local loader again.
     */
    void refresh(final String jid, boolean networkRefresh) {
        if (networkRefresh) {
            final IM800UserManager userManager = M800SDK.getInstance().getUserManager();
            fetchProfileFromServer(userManager, jid);
        } else {
            cache.invalidate(jid);
        }
    }

    public Observable<IM800UserProfile> get(@NonNull String jid) {
        return cache.get(jid);
    }
}
