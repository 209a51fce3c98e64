/*
 * Renders one row per UserPreferenceItem constant in declaration order, with each row's view type
 * set to its item's OptionType ordinal. onCreateViewHolder maps that view type back to a two-line
 * Dialog row, a one-line Page row or a Switch row. bindItem then fills titles and reads the
 * current values from the SDK user-preference object. Row taps go out through ItemClickListener
 * and switch taps through ItemCheckListener. No item list is kept: position, item and row type
 * come from enum order alone.
 */
package com.m800.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800SDK;
import com.m800.sdk.setting.IM800UserPreference;

class UserPreferenceAdapter extends RecyclerView.Adapter {
    private ItemCheckListener checkListener;
    private ItemClickListener clickListener;
    private IM800UserPreference userPreference;

    UserPreferenceAdapter(ItemClickListener clickListener, ItemCheckListener checkListener) {
        this.clickListener = clickListener;
        this.checkListener = checkListener;

        userPreference = M800SDK.getInstance().getUserPreference();
    }

    /**
     * Only Language gets a value, the code of the SDK's language, with English passed to
     * getLanguage as the default; any other item returns defaultValue unchanged.
     */
    private String resolveLanguageCode(UserPreferenceItem option, String defaultValue) {
        String value = defaultValue;

        switch (option) {
            case Language:
                IM800Management.M800Language language = userPreference.getLanguage(IM800Management.M800Language.M800LanguageEnglish);
                value = language.getCode();
                break;
        }

        return value;
    }

    /**
     * Maps each switch item to its SDK getter; an item with no case here, such as Language, keeps
     * defaultValue.
     */
    private boolean resolveSwitchValue(UserPreferenceItem option, boolean defaultValue) {
        boolean value = defaultValue;

        switch (option) {
            case Recommendation:
                value = userPreference.isRecommendationEnabled();
                break;
            case FindFriendsByPinPhone:
                value = userPreference.isFindUsersByPinPhoneEnabled();
                break;
            case FindFriendsByLocation:
                value = userPreference.isFindUsersByLocationEnabled();
                break;
            case ShowMyCallerId:
                value = userPreference.isShowingMyCallerId();
                break;
            case ShowOthersCallerId:
                value = userPreference.isShowingOthersCallerId();
                break;
            case ShareMyPresence:
                value = userPreference.isSharingMyPresence();
                break;
            case SendDisplayedReceipt:
                value = userPreference.isDisplayedReceiptEnabled();
                break;
            case EnableMessageNotifications:
                value = userPreference.isMessageNotificationEnabled();
                break;
        }

        return value;
    }

    /**
     * Position indexes UserPreferenceItem.values() directly, e.g. 0 gives Language (Dialog row,
     * subtitle set to the language code) and 1 gives Recommendation (Switch row).
     */
    public void bindItem(ItemViewHolder viewHolder, int position) {
        UserPreferenceItem option = UserPreferenceItem.values()[position];

        // The item is stored on the holder first, so that its click handlers report the item now
        // bound to the row.
        viewHolder.setItem(option);

        String title = option.getTitle();

        // The holder class was picked in onCreateViewHolder from this same item's OptionType, so
        // each cast matches its row.
        if (viewHolder instanceof DialogViewHolder) {
            DialogViewHolder holder = (DialogViewHolder)viewHolder;
            holder.title.setText(title);
            String languageCode = resolveLanguageCode(option, "");

            holder.subtitle.setText(languageCode);
        } else if (viewHolder instanceof PageViewHolder){
            PageViewHolder holder = (PageViewHolder)viewHolder;
            holder.title.setText(title);
        } else {
            SwitchViewHolder holder = (SwitchViewHolder)viewHolder;
            holder.switchView.setText(title);
            boolean switchValue = resolveSwitchValue(option, false);
            // setChecked does not fire the switch's OnClickListener, so binding does not send a
            // change back to checkListener.
            holder.switchView.setChecked(switchValue);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ItemViewHolder viewHolder = null;
        // viewType is the ordinal returned by getItemViewType, e.g. 1 maps back to Switch.
        OptionType optionType = OptionType.values()[viewType];
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (optionType) {
            case Switch:
                viewHolder = new SwitchViewHolder(inflater.inflate(R.layout.list_item_switch, viewGroup, false));
                break;
            case Dialog:
                // The platform two-line layout supplies text1 for the title and text2 for the
                // subtitle.
                viewHolder = new DialogViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, viewGroup, false));
                break;
            case Page:
                viewHolder = new PageViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One row per enum constant, nine in all.
        return UserPreferenceItem.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        UserPreferenceItem option = UserPreferenceItem.values()[position];

        // For example, Language gives Dialog, ordinal 0, and every other item gives Switch,
        // ordinal 1.
        return option.getOptionType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder)viewHolder, position);
    }

    interface ItemClickListener {
        void onItemClicked(UserPreferenceItem option);
    }

    interface ItemCheckListener {
        void onItemCheckedChange(UserPreferenceItem option, boolean isChecked);
    }

    /**
     * Base holder: a click anywhere on the row sends the bound item to clickListener.
     */
    abstract class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        UserPreferenceItem item;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        private void setItem(UserPreferenceItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClicked(item);
        }
    }

    private class SwitchViewHolder extends ItemViewHolder {
        private SwitchCompat switchView;

        private SwitchViewHolder(View itemView) {
            super(itemView);

            // Switch rows drop the row-wide click, so only a tap on the switch itself reports
            // anything.
            itemView.setOnClickListener(null);
            switchView = itemView.findViewById(R.id.switch_compat);
            switchView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The switch has already toggled when its click fires, so isChecked gives the new
            // state.
            checkListener.onItemCheckedChange(item, switchView.isChecked());
        }
    }

    private class DialogViewHolder extends ItemViewHolder {
        private TextView title;
        private TextView subtitle;

        private DialogViewHolder(View itemView) {
            super(itemView);

            // text1 holds the title and text2 holds the subtitle of the two-line layout.
            title = (TextView) itemView.findViewById(android.R.id.text1);
            subtitle = itemView.findViewById(android.R.id.text2);
        }
    }

    private class PageViewHolder extends ItemViewHolder {
        private TextView title;

        private PageViewHolder(View itemView) {
            super(itemView);

            // Page rows use only text1 of the one-line layout.
            title = (TextView)itemView.findViewById(android.R.id.text1);
        }
    }
}
