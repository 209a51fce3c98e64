/*
 * Supplies a ViewPager with four instruction slides. initItems, called by both constructors,
 * builds the slide texts from string resources and two parallel lists of drawable ids, one per
 * image size. instantiateItem inflates a slide, fills it from all three lists at the same index
 * and adds it to the pager, and destroyItem removes it again. The three lists must stay the same
 * length, because getCount reads only the text list.
 */
package com.galtaza.demo2.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

public class PuModeInstructionAdapter extends PagerAdapter {

    /**
     * Whether the last slide ends with a prompt to tap continue. It is read only in initItems, so
     * it must be set before that call, as both constructors do.
     */
    private boolean showContinueHint;
    Context context;
    /**
     * Raw lists: the text list holds Strings and the image lists hold Integer drawable ids, which
     * instantiateItem casts on read.
     */
    List instructionTexts;
    List pu2InchesImages;
    List pu5InchesImages;

    /**
     * Shows the continue hint by default.
     */
    public PuModeInstructionAdapter(Context context) {
        this.context = context;
        this.showContinueHint = true;
        initItems();
    }

    public PuModeInstructionAdapter(Context context, boolean showContinueHint) {
        this.context = context;
        this.showContinueHint = showContinueHint;
        initItems();
    }

    /**
     * Init array content.
     */
    private void initItems() {
        // build steps string
        instructionTexts = new ArrayList<>();
        // Both names are passed as format arguments into several of the strings below.
        String parentUnitName = AndroidApplication.getStringResource(R.string.parent_unit_label);
        String directModeName = AndroidApplication.getStringResource(R.string.direct_mode_label);

        // slide 1
        String instruction1;
        // Slide one joins four strings: the first three separated by spaces, then a blank line
        // before the menu-button step.
        instruction1 = AndroidApplication.getStringResource(R.string.pu_mode_instruction_pu_need_configured, parentUnitName) + " " +
                AndroidApplication.getStringResource(R.string.pu_mode_flow_steps_msg, parentUnitName, directModeName) + " " +
                AndroidApplication.getStringResource(R.string.swipe_for_further_instructions) + "\n\n" +
                AndroidApplication.getStringResource(R.string.pu_mode_instruction_press_menu_button, parentUnitName);
        instructionTexts.add(instruction1);

        // continue for other slides
        String instruction2 = AndroidApplication.getStringResource(R.string.pu_mode_instruction_choose_connect_to_wifi, parentUnitName);
        instructionTexts.add(instruction2);

        String instruction3 = AndroidApplication.getStringResource(R.string.pu_mode_instruction_choose_direct_mode, directModeName, parentUnitName);
        instructionTexts.add(instruction3);

        // slide 4
        String instruction4;
        // These two values are used only in the hint below, but they are fetched even when the
        // hint is off.
        String parentUnitInDirectMode = AndroidApplication.getStringResource(R.string.parent_unit_in_direct_mode_label, parentUnitName, directModeName);
        String repeaterName = AndroidApplication.getStringResource(R.string.repeater_model_name);
        instruction4 = AndroidApplication.getStringResource(R.string.pu_mode_instruction_choose_direct_mode_success, directModeName, parentUnitName);

        // Appended after a blank line, so slide four has two paragraphs when the hint is on.
        if (showContinueHint) { // add hint to tap continue if needed
            instruction4 += "\n\n" + AndroidApplication.getStringResource(R.string.pu_mode_instruction_press_continue, parentUnitInDirectMode, repeaterName);
        }

        instructionTexts.add(instruction4);

        // add images
        pu2InchesImages = new ArrayList<>();
        pu2InchesImages.add(R.drawable.ic_pu_2_inches_instruction_menu_button);
        pu2InchesImages.add(R.drawable.ic_pu_2_inches_instruction_connect_to_wifi);
        pu2InchesImages.add(R.drawable.ic_pu_2_inches_instruction_three_modes);
        pu2InchesImages.add(R.drawable.ic_pu_2_inches_instruction_direct_mode);

        pu5InchesImages = new ArrayList<>();
        pu5InchesImages.add(R.drawable.ic_pu_5_inches_instruction_menu_button);
        pu5InchesImages.add(R.drawable.ic_pu_5_inches_instruction_connect_to_wifi);
        pu5InchesImages.add(R.drawable.ic_pu_5_inches_instruction_three_modes);
        pu5InchesImages.add(R.drawable.ic_pu_5_inches_instruction_direct_mode);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // After construction this is always four, the number of texts added in initItems.
        return instructionTexts != null ? instructionTexts.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position) {
        // attachToRoot is false; the view is attached explicitly by addView below, before it is
        // returned.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pu_mode_instruction_slider, parent, false);

        if (view == null) return null;
        // The holder lives only for this call; the views are looked up once and filled right away.
        final ViewHolder holder = new ViewHolder(view);

        holder.mInstructionText.setText((CharSequence) instructionTexts.get(position));

        // Both image views get their drawable for every slide.
        holder.mPu5InchesImg.setImageResource((Integer) pu5InchesImages.get(position));
        holder.mPu2InchesImg.setImageResource((Integer) pu2InchesImages.get(position));

        parent.addView(view);
        // The page view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view as its own
        // key.
        return view == (object);
    }

    /**
     *  view holder
     */
    static class ViewHolder {
        @BindView(R.id.text_pu_mode_instruction)
        TextView mInstructionText;

        @BindView(R.id.img_pu_5_inches)
        ImageView mPu5InchesImg;

        @BindView(R.id.img_pu_2_inches)
        ImageView mPu2InchesImg;

        /**
         * The value returned by bind is not kept.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
