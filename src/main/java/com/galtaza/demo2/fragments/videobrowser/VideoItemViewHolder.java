/*
 * Holds the views of one gallery grid cell: camera name, time, thumbnail, play icon and selection
 * overlay.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rootView)
    View rootView;

    @BindView(R.id.cameraNameTextView)
    TextView cameraNameText;

    @BindView(R.id.timeTextView)
    TextView eventTimeText;

    @BindView(R.id.layout_video_selected)
    View selectedView;

    @BindView(R.id.snapshotImageView)
    ImageView snapshotImg;

    @BindView(R.id.playImageView)
    ImageView playImg;

    public VideoItemViewHolder(View itemView) {
        super(itemView);
        // Fills every annotated field from itemView. The fields stay null until this runs, and a
        // layout missing any of the ids fails here.
        ButterKnife.bind(this, itemView);
    }
}
