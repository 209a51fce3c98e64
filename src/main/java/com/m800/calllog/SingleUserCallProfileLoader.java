/*
 * Turns an on-net call log entry into a display profile by looking up the peer in the shared user
 * profile cache and mapping the result to a ProfileItem.
 */
package com.m800.calllog;

import com.m800.contact.UserProfileCache;
import com.m800.sdk.call.M800CallType;
import com.m800.sdk.user.IM800UserProfile;

import rx.Observable;
import rx.functions.Func1;

public class SingleUserCallProfileLoader implements ProfileLoader {

  @Override
  public Observable<ProfileItem> load(final CallLogEntry callLogEntry) {

    final String peerId = callLogEntry.getPeerId();
    // Only ONNET entries with a peer id are looked up; every other entry gets null rather than an
    // empty Observable.
    if (callLogEntry.getCallType() == M800CallType.ONNET && peerId != null) {
      return UserProfileCache.getInstance().get(peerId)
          .map(new Func1<IM800UserProfile, ProfileItem>() {
            @Override
            public ProfileItem call(IM800UserProfile im800NumberProfile) {

              ProfileItem profileItem = null;
              if (im800NumberProfile != null) {
                profileItem = new ProfileItem(im800NumberProfile.getName(), im800NumberProfile.getProfileImageURL());
              } else {
                // With no cached profile, the raw peer id is shown as the name and there is no
                // image URL.
                profileItem = new ProfileItem(peerId, null);
              }

              return profileItem;
            }
          });
    }
    return null;
  }
}
