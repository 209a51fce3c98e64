/*
 * Turns the participant list of a group profile held by the model into RecyclerView rows, one row
 * per group user. A full bind fills a holder from the user at that position, hides the divider on
 * the last participant's row, wires the click listener and asks the presenter to request that
 * user's profile. A partial bind that carries the presence payload only refreshes the holder's
 * presence display, so a presence change avoids redrawing the whole row. The model and its profile
 * must already be set when the RecyclerView first asks for the item count.
 */
package com.m800.uikit.profile.muc.viewparticipants.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.profile.muc.OnParticipantListItemClickListener;
import com.m800.uikit.profile.muc.viewparticipants.M800RoomParticipantsModel;
import com.m800.uikit.profile.muc.viewparticipants.M800RoomParticipantsPresenter;
import com.m800.uikit.widget.adapter.GroupUserHolder;

import java.util.List;

public class MucParticipantAdapter extends RecyclerView.Adapter<GroupUserHolder> {
  /**
   * Payload value that the partial bind treats as a presence-only refresh; any other first payload
   * makes the partial bind do nothing.
   */
  public static final int PAYLOAD_TYPE_MUC_PARTICIPANTS_USER_PRESENCE = 1;

  private OnParticipantListItemClickListener itemClickListener;
  private M800RoomParticipantsPresenter presenter;
  private M800RoomParticipantsModel model;

  public void setOnViewParticipantRowClick(
      final OnParticipantListItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public int getItemCount() {
    // The count comes straight from the profile's group user list, so the model's profile must be
    // non-null before the RecyclerView queries it.
    return this.model.getM800MucProfile().getGroupUserList().size();
  }

  public MucParticipantAdapter(M800RoomParticipantsPresenter presenter, M800RoomParticipantsModel model) {
    this.presenter = presenter;
    this.model = model;
  }

  @NonNull
  @Override
  public GroupUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    View view = layoutInflater.inflate(R.layout.group_profile_user_row, parent, false);
    return new GroupUserHolder(view);
  }

  @Override
  public void onBindViewHolder(GroupUserHolder holder, int position) {
    M800MucProfile m800MucProfile = model.getM800MucProfile();
    M800MucProfile.M800GroupUser user = m800MucProfile.getGroupUserList().get(position);
    GroupUserHolder.GroupUserData groupUserData = new GroupUserHolder.GroupUserData(user);

    // The divider is hidden only on the row at the participant count minus one; for example, with
    // a count of 4 the row at position 3 gets no divider and positions 0 to 2 do.
    if (position == m800MucProfile.getParticipantCount() - 1) {
      groupUserData.setShowDivider(false);
    } else {
      groupUserData.setShowDivider(true);
    }

    holder.setGroupUserData(groupUserData);
    holder.updateHolder(); //rebind
    holder.setOnParticipantListItemClickListener(itemClickListener);
    // Each full bind issues a profile request for the row's JID, so rows that scroll back into
    // view request again.
    presenter.requestUserProfile(groupUserData.getJid());
  }

  @Override
  public void onBindViewHolder(@NonNull GroupUserHolder holder,
                               int position, @NonNull List<Object> payloads) {
    // With no payloads the superclass implementation of RecyclerView.Adapter calls the
    // two-argument onBindViewHolder above, which does the full bind.
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads);
    } else {
      // Only the first payload is checked, and it must be an Integer equal to the presence
      // constant.
      if (payloads.get(0) instanceof Integer &&
          (Integer) payloads.get(0) == PAYLOAD_TYPE_MUC_PARTICIPANTS_USER_PRESENCE) {
        M800MucProfile.M800GroupUser user = model.getM800MucProfile().getGroupUserList().get(position);
        // A fresh data object is built from the user currently at this position, and then only the
        // presence view is updated, so the divider flag is not recomputed here.
        holder.setGroupUserData(new GroupUserHolder.GroupUserData(user));
        holder.updateUserPresence();
        holder.setOnParticipantListItemClickListener(itemClickListener);
      }
    }
  }
}
