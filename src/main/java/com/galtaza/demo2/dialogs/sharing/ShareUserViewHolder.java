/*
 * Caches the four views of one share-user row (root, email, delete icon and status), found by
 * ButterKnife when the holder is created, so each bind reads fields instead of repeating lookups.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

public class ShareUserViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.layout_share_user_root)
    public View shareUserRootView;
    @BindView(R.id.text_email)
    public TextView emailText;
    @BindView(R.id.img_delete)
    public ImageView deleteImg;
    @BindView(R.id.text_status)
    public TextView statusText;

    public ShareUserViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
