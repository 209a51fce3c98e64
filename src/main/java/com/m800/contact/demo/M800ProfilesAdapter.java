/*
 * Renders each IM800UserProfile as a row showing an avatar, a name and a status. A ViewHolder is
 * kept in each row's tag so that recycled rows skip the view lookups. Avatars are loaded by Glide
 * from the profile image URL.
 */
package com.m800.contact.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.sdk.user.IM800UserProfile;

public class M800ProfilesAdapter extends ArrayAdapter<IM800UserProfile>{

    public M800ProfilesAdapter(Context context) {
        super(context, R.layout.messenger_contact_item);
    }

    private class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView statusView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated, and its three views are looked up once and kept in the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.messenger_contact_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.avatarView = convertView.findViewById(R.id.iv_profile_iamge);
            viewHolder.nameView = convertView.findViewById(R.id.name_textView);
            viewHolder.statusView = convertView.findViewById(R.id.status_textView);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder created when that row was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IM800UserProfile profile = getItem(position);
        // DiskCacheStrategy.ALL makes Glide keep both the original and the transformed image on
        // disk.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Loading into a recycled ImageView replaces any earlier request for that view, so a late
        // image from a previous row does not overwrite this one.
        Glide.with(getContext())
                .load(profile.getProfileImageURL())
                .apply(requestOptions)
                .into(viewHolder.avatarView);

        viewHolder.nameView.setText(profile.getName());
        viewHolder.statusView.setText(profile.getStatus());

        return convertView;
    }
}
