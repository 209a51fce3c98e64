/*
 * A RelativeLayout row that inflates its own child layout, binds a check image and a title text
 * view, and takes its first checked state and title from XML attributes. Every constructor chains
 * to the four-argument one, which runs init once. The checked and title fields keep only the
 * values read from XML; later setChecked or setTitle calls change the views but not these fields.
 */
package com.galtaza.demo2.dialogs.melody;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

public class MelodyItemView extends RelativeLayout {
    @BindView(R.id.img_check)
    View mCheckImg;

    @BindView(R.id.text_melody)
    TextView mMelodyText;

    private boolean checked;
    private String title;

    public MelodyItemView(Context context) {
        this(context, null);
    }

    public MelodyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelodyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MelodyItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // With attachToRoot true, the inflated children go directly under this view.
        // ButterKnife.bind must come after this so the bound fields can find img_check and
        // text_melody.
        LayoutInflater.from(context).inflate(R.layout.melody_item_custom_view, this, true);
        ButterKnife.bind(this);

        // Styleable indices: 0 = checked flag, 1 = title text
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MelodyItemView);
        // getText returns null when the attribute is absent, and that null then goes through
        // setTitle into setText.
        title = (String) typedArray.getText(1);
        // With a default of false, the check image stays GONE unless the XML sets the flag.
        checked = typedArray.getBoolean(0, false);
        // The TypedArray must not be read after recycle, so both values are copied out first.
        typedArray.recycle();

        setTitle(title);
        setChecked(checked);
    }

    public void setChecked(boolean _pChecked) {
        if (mCheckImg != null) {
            // GONE rather than INVISIBLE, so a hidden check image takes no room in the row.
            mCheckImg.setVisibility(_pChecked ? VISIBLE : GONE);
        }
    }

    public void setTitle(String _pTitle) {
        if (mMelodyText != null) {
            mMelodyText.setText(_pTitle);
        }
    }
}
