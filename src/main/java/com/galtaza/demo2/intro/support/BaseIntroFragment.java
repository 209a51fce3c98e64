package com.galtaza.demo2.intro.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;

/**
 * One page of an IntroActivity: its layout holds a title, a description, an optional image and a
 * grant button (hidden until the page shows it). A page that implements
 * CustomAnimationPageTransformerDelegate gets the transformer's callbacks through its view's tag.
 */
public abstract class BaseIntroFragment extends Fragment {
    /** getResourceType: the page shows getDrawableId in the layout's image view. */
    public static final int RESOURCE_TYPE_DRAWABLE = 1;

    protected TextView mTitle;
    protected TextView mDescription;
    protected Button mGrantButton;

    protected abstract int getLayoutId();

    /** 0 when the page sets its own image, else RESOURCE_TYPE_DRAWABLE. */
    protected abstract int getResourceType();

    protected abstract int getDrawableId();

    protected abstract String getTitle();

    protected abstract int getTitleColor();

    protected abstract String getDescription();

    protected abstract int getDescriptionColor();

    protected int getResColor(@ColorRes int colorId) {
        return ContextCompat.getColor(requireContext(), colorId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.intro_title);
        mDescription = view.findViewById(R.id.intro_description);
        mGrantButton = view.findViewById(R.id.intro_grant_button);

        mTitle.setText(getTitle());
        mTitle.setTextColor(getTitleColor());
        mDescription.setText(getDescription());
        mDescription.setTextColor(getDescriptionColor());
        mGrantButton.setVisibility(View.GONE);

        if (getResourceType() == RESOURCE_TYPE_DRAWABLE) {
            ImageView imageView = view.findViewById(R.id.intro_image);
            imageView.setImageResource(getDrawableId());
        }

        if (this instanceof CustomAnimationPageTransformerDelegate) {
            view.setTag(this);
        }
    }
}
