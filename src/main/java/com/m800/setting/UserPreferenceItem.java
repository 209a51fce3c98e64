/*
 * Lists the preference rows in display order, each with its shown title and row kind. The adapter
 * uses each ordinal as the row position, so reordering the constants reorders the screen. Language
 * is the only Dialog item and all others are Switch items.
 */
package com.m800.setting;

enum UserPreferenceItem {
    Language("Language", OptionType.Dialog),
    Recommendation("Recommendation", OptionType.Switch),
    FindFriendsByPinPhone("Find friends by Pin/Phone", OptionType.Switch),
    FindFriendsByLocation("Find friends by location", OptionType.Switch),
    ShowMyCallerId("Show my video callerId", OptionType.Switch),
    ShowOthersCallerId("Show other's video callerId", OptionType.Switch),
    ShareMyPresence("Share my presence", OptionType.Switch),
    SendDisplayedReceipt("Send displayed receipt", OptionType.Switch),
    EnableMessageNotifications("Enable message notifications", OptionType.Switch);

    private String title;
    private OptionType optionType;

    UserPreferenceItem(String title, OptionType optionType) {
        this.title = title;
        this.optionType = optionType;
    }

    OptionType getOptionType() {
        return optionType;
    }

    String getTitle() {
        return title;
    }
}
