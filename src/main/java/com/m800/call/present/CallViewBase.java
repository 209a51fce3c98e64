/*
 * Binds the shared call widgets found under a root view: name, status, direction and video icons,
 * details text and a cover image. It implements the base view callbacks on them. The constructor
 * looks up each widget once and sizes the cover container; the other methods update those widgets
 * or finish the host activity. Images load through Glide, with the activity as lifecycle owner.
 */
package com.m800.call.present;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;

public class CallViewBase implements BaseCallPresenter.CallViewBase
{
    private View rootView;

    private TextView nameText;
    private TextView statusText;
    private ImageView videoIcon;
    private ImageView directionIcon;
    private TextView detailsText;
    private ImageView coverImage;

    private FragmentActivity activity;

    public CallViewBase(FragmentActivity activity, View rootView)
    {
        this.rootView = rootView;

        // The status text id comes from the SDK's resources, while the other ids come from the
        // app's.
        nameText = (TextView)findView(R.id.tv_name);
        statusText = (TextView)findView(com.m800.sdk.R.id.status_text);
        videoIcon = (ImageView)findView(R.id.video_call_icon);
        directionIcon = (ImageView)findView(R.id.call_direction);
        detailsText = (TextView)findView(R.id.caller_details);
        coverImage = (ImageView)findView(R.id.iv_cover);

        View coverImageContainer = (View)findView(R.id.iv_cover_container);
        ViewGroup.LayoutParams layoutParams = coverImageContainer.getLayoutParams();
        // The cover height follows the screen width: 1080 px wide gives 1080 / 1.8 = 600 px, and
        // the int cast truncates, so 1000 px gives 555.
        layoutParams.height = (int)(activity.getResources().getDisplayMetrics().widthPixels / 1.8F);
        coverImageContainer.setLayoutParams(layoutParams);

        // The activity is stored only after the views are set up; the constructor itself uses the
        // parameter.
        this.activity = activity;
    }

    /**
     * Returns Object, so every caller casts to the widget type it expects; ids are resolved only
     * within the root view.
     */
    private Object findView(int resId)
    {
        return this.rootView.findViewById(resId);
    }

    @Override
    public void exit()
    {
        // Exiting finishes the whole host activity, not just this view.
        activity.finish();
    }

    @Override
    public void loadPeerCoverImage(String uri)
    {
        // Caches both the source image and its transformed result on disk, so reloading the same
        // URI can skip the network.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity)
                .load(uri)
                .apply(options)
                .into(coverImage);
    }

    @Override
    public void setIncoming(boolean isIncoming)
    {
        // Incoming calls get the inbound icon and outgoing calls the outbound one.
        int drawable = isIncoming ? R.drawable.icon_calling_big_white_in : R.drawable.icon_calling_big_white_out;
        directionIcon.setImageResource(drawable);
    }

    @Override
    public void setPeerDetails(CallPeerDetails details)
    {
        this.nameText.setText(details.name);

        // INVISIBLE keeps the details line's space in the layout, so the widgets around it do not
        // shift.
        this.detailsText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setStatus(String status)
    {
        statusText.setText(status);
    }

    @Override
    public void setVideoCallIconVisible(boolean visible)
    {
        // GONE removes the icon's space as well, unlike the INVISIBLE used for the details text.
        videoIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDefaultImage(@DrawableRes int resId)
    {
        // The same caching rule as for cover URLs, applied to a drawable resource id instead.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity)
                .load(resId)
                .apply(options)
                .into(coverImage);
    }
}
