/*
 * Holds the ARGB color ints read by chat-room list items, toolbars and profile screens, and keeps
 * one shared instance as the current theme. Callers read colors through getCurrent() and the
 * getters. Setters change an instance in place, so a change made on the current instance shows up
 * in later reads at once. getTheme(String) builds a fresh instance with default colors plus five
 * chat-item colors set from a named preset; it takes effect only after applyTheme() installs it.
 * applyTheme(String) instead paints every color except the divider on the current instance with
 * one preset color.
 */
package com.m800.uikit.theme;

import android.graphics.Color;

import java.util.Random;

/**
 * Each instance is a mutable holder of 30 color ints. None of the fields is final, so every value
 * can be overwritten through its setter or a preset.
 */
public class M800Theme {

    /**
     * Preset keys for getTheme(String) and applyTheme(String). The String switches match by
     * equals, so a key must match exactly, including case. Any other string throws
     * IllegalArgumentException.
     */
    public static final String RANDOM = "randomColor";
    public static final String BLACK = "blackColor";
    public static final String GRAY = "grayColor";

    /**
     * Created with default colors when the class loads. It is what getCurrent() returns until
     * applyTheme() points it at another instance.
     */
    private static M800Theme currentTheme = new M800Theme();

    /**
     * parseColor reads eight-digit values as #AARRGGBB, with alpha first. For example, #33000000
     * is black at alpha 0x33 (51 of 255). Six-digit values such as #000000 are fully opaque.
     */
    private int chatItemRoomDividerColor = Color.parseColor("#33000000");
    private int chatItemRoomNameColor = Color.parseColor("#000000");
    private int chatItemRoomDateColor = Color.parseColor("#66000000");
    /**
     * #107EFF has six digits, so it is opaque. Several profile fields below start from this same
     * value.
     */
    private int chatItemRoomProfilePictureBorderColor = Color.parseColor("#107EFF");
    private int chatItemRoomProfileTextColor = Color.parseColor("#107EFF");
    private int chatItemRoomLastMessageTextColor = Color.parseColor("#80000000");
    private int chatItemRoomNotificationCounterColor = Color.parseColor("#FFFFFF");
    private int chatItemRoomNotificationBubbleColor = Color.parseColor("#FF0000");
    private int toolbarMoreIconColor = Color.parseColor("#FFFFFF");
    private int toolbarTitleColor = Color.parseColor("#FFFFFF");
    private int toolbarSearchIconColor = Color.parseColor("#FFFFFF");
    private int toolbarBackButtonIconColor = Color.parseColor("#FFFFFF");
    private int profileNameColor = Color.parseColor("#000000");
    private int profileMoodColor = Color.parseColor("#000000");;
    private int profilePhoneTitleColor = Color.parseColor("#80000000");
    private int profilePhoneColor = Color.parseColor("#000000");
    private int profilePhoneLocationColor = Color.parseColor("#D9000000");
    private int profileRateTitleCallColor = Color.parseColor("#80000000");
    private int profileRateTitleSMSColor = Color.parseColor("#80000000");

    private int profileRateTitleCallCounterColor = Color.parseColor("#80000000");
    private int profileRateTitleSMSCounterColor = Color.parseColor("#80000000");

    private int profilePhoneBalanceColor = Color.parseColor("#107EFF");
    private int profilePhoneBalanceTotalColor = Color.parseColor("#107EFF");
    private int profileColumnSectionTitleColor = Color.parseColor("#59000000");
    private int profileColumnSectionContentColor = Color.parseColor("#D9000000");
    private int profileColumnSectionTwoTitleColor = Color.parseColor("#D9000000");
    private int profileColumnSectionTwoContentLinkColor = Color.parseColor("#107EFF");
    private int profileColumnSectionTwoContentNormalColor = Color.parseColor("#80000000");
    private int profileColumnSectionControlColor = Color.parseColor("#D9002B");
    private int profileColumnSectionOtherColor = Color.parseColor("#107EFF");


    /**
     * Because the constructor is private, the only instances are the static default and those
     * built by getTheme(String).
     */
    private M800Theme() {

    }

    /**
     * Works on getCurrent(), not on this. Whichever instance applyTheme(String) is called on, it
     * is always the shared current theme that gets recolored. Every color field except
     * chatItemRoomDividerColor is set, 29 in all.
     */
    private void setAllColors(int color) {
        M800Theme theme = getCurrent();
        theme.setChatItemRoomNameColor(color);
        theme.setChatItemRoomProfilePictureBorderColor(color);
        theme.setChatItemRoomProfileTextColor(color);
        theme.setChatItemRoomDateColor(color);
        theme.setChatItemRoomLastMessageTextColor(color);

        theme.setChatItemRoomNotificationCounterColor(color);
        theme.setChatItemRoomNotificationBubbleColor(color);

        theme.setToolbarTitleColor(color);
        theme.setToolbarSearchIconColor(color);
        theme.setToolbarMoreIconColor(color);
        theme.setToolbarBackButtonIconColor(color);

        theme.setProfileNameColor(color);
        theme.setProfileMoodColor(color);
        theme.setProfilePhoneTitleColor(color);
        theme.setProfilePhoneColor(color);
        theme.setProfilePhoneLocationColor(color);
        theme.setProfileRateTitleCallColor(color);
        theme.setProfileRateTitleSMSColor(color);

        theme.setProfileRateTitleCallCounterColor(color);
        theme.setProfileRateTitleSMSCounterColor(color);

        theme.setProfilePhoneBalanceColor(color);
        theme.setProfilePhoneBalanceTotalColor(color);
        theme.setProfileColumnSectionTitleColor(color);
        theme.setProfileColumnSectionContentColor(color);
        theme.setProfileColumnSectionTwoTitleColor(color);
        theme.setProfileColumnSectionTwoContentLinkColor(color);
        theme.setProfileColumnSectionTwoContentNormalColor(color);
        theme.setProfileColumnSectionControlColor(color);
        theme.setProfileColumnSectionOtherColor(color);

        // theme is already the current instance, so this assignment leaves currentTheme pointing
        // at the same object.
        theme.applyTheme();
    }

    public static M800Theme getCurrent() {
        return currentTheme;
    }

    /**
     * Returns a new instance and leaves the current theme untouched. The caller must call
     * applyTheme() on the result to make getCurrent() return it. A null key makes the String
     * switch throw NullPointerException. An unknown key throws IllegalArgumentException.
     */
    public static M800Theme getTheme(String theme) {
        M800Theme newTheme = new M800Theme();
        Random rand;
        switch (theme) {
            case RANDOM:
                rand = new Random();
                // nextInt(256) yields 0 to 255 for each channel, and the alpha of 255 makes the
                // color opaque. For example, draws of 16, 126 and 255 give 0xFF107EFF. The color
                // is drawn once, so all five fields below get the same value.
                int color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
                newTheme.setChatItemRoomNameColor(color);
                newTheme.setChatItemRoomProfilePictureBorderColor(color);
                newTheme.setChatItemRoomProfileTextColor(color);
                newTheme.setChatItemRoomDateColor(color);
                newTheme.setChatItemRoomLastMessageTextColor(color);

                break;
            // Only the five chat-item colors are overridden. The other 25 fields, including
            // notification, toolbar and profile colors, keep their defaults.
            case BLACK:
                newTheme.setChatItemRoomNameColor(Color.BLACK);
                newTheme.setChatItemRoomProfilePictureBorderColor(Color.BLACK);
                newTheme.setChatItemRoomProfileTextColor(Color.BLACK);
                newTheme.setChatItemRoomDateColor(Color.BLACK);
                newTheme.setChatItemRoomLastMessageTextColor(Color.BLACK);

                break;
            case GRAY:
                newTheme.setChatItemRoomNameColor(Color.GRAY);
                newTheme.setChatItemRoomProfilePictureBorderColor(Color.GRAY);
                newTheme.setChatItemRoomProfileTextColor(Color.GRAY);

                newTheme.setChatItemRoomDateColor(Color.GRAY);
                newTheme.setChatItemRoomLastMessageTextColor(Color.GRAY);

                break;
            default:
                throw new IllegalArgumentException("Theme is not supported!!!");
        }
        return newTheme;
    }

    /**
     * Recolors the shared current theme in place with one color per call. The same key checks
     * apply as in getTheme: null gives NullPointerException and an unknown key gives
     * IllegalArgumentException.
     */
    public void applyTheme(String theme) {
        Random rand;
        switch (theme) {
            case RANDOM:
                rand = new Random();
                // Derived the same way as in getTheme, with one opaque random color. Here it
                // reaches 29 fields, not five.
                int color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
                setAllColors(color);
                break;
            case BLACK:
                setAllColors(Color.BLACK);
                break;
            case GRAY:
                setAllColors(Color.GRAY);
                break;
            default:
                throw new IllegalArgumentException("Theme is not supported!!!");
        }
    }

    /**
     * Each getter returns the stored int as is. On the instance from getCurrent() it reflects the
     * latest setter or preset call.
     */
    public int getChatItemRoomDateColor() {
        return chatItemRoomDateColor;
    }

    /**
     * The divider color is the one value that neither preset path changes. Only its setter can
     * alter it after construction.
     */
    public int getChatItemRoomDividerColor() {
        return chatItemRoomDividerColor;
    }

    public int getChatItemRoomLastMessageTextColor() {
        return chatItemRoomLastMessageTextColor;
    }

    public int getChatItemRoomNameColor() {
        return chatItemRoomNameColor;
    }

    public int getChatItemRoomNotificationBubbleColor() {
        return chatItemRoomNotificationBubbleColor;
    }

    public int getChatItemRoomNotificationCounterColor() {
        return chatItemRoomNotificationCounterColor;
    }

    public int getChatItemRoomProfilePictureBorderColor() {
        return chatItemRoomProfilePictureBorderColor;
    }

    public int getChatItemRoomProfileTextColor() {
        return chatItemRoomProfileTextColor;
    }

    public int getProfileColumnSectionContentColor() {
        return profileColumnSectionContentColor;
    }

    public int getProfileColumnSectionControlColor() {
        return profileColumnSectionControlColor;
    }

    public int getProfileColumnSectionOtherColor() {
        return profileColumnSectionOtherColor;
    }

    public int getProfileColumnSectionTitleColor() {
        return profileColumnSectionTitleColor;
    }

    public int getProfileColumnSectionTwoContentLinkColor() {
        return profileColumnSectionTwoContentLinkColor;
    }

    public int getProfileColumnSectionTwoContentNormalColor() {
        return profileColumnSectionTwoContentNormalColor;
    }

    public int getProfileColumnSectionTwoTitleColor() {
        return profileColumnSectionTwoTitleColor;
    }

    public int getProfileMoodColor() {
        return profileMoodColor;
    }

    public int getProfileNameColor() {
        return profileNameColor;
    }

    public int getProfilePhoneBalanceColor() {
        return profilePhoneBalanceColor;
    }

    public int getProfilePhoneBalanceTotalColor() {
        return profilePhoneBalanceTotalColor;
    }

    public int getProfilePhoneColor() {
        return profilePhoneColor;
    }

    public int getProfilePhoneLocationColor() {
        return profilePhoneLocationColor;
    }

    public int getProfilePhoneTitleColor() {
        return profilePhoneTitleColor;
    }

    public int getProfileRateTitleCallColor() {
        return profileRateTitleCallColor;
    }

    /**
     * The call and SMS counter colors start from the same default as their titles, but each has
     * its own field and setter.
     */
    public int getProfileRateTitleCallCounterColor() {
        return profileRateTitleCallCounterColor;
    }

    public int getProfileRateTitleSMSColor() {
        return profileRateTitleSMSColor;
    }

    public int getProfileRateTitleSMSCounterColor() {
        return profileRateTitleSMSCounterColor;
    }

    public int getToolbarBackButtonIconColor() {
        return toolbarBackButtonIconColor;
    }

    public int getToolbarMoreIconColor() {
        return toolbarMoreIconColor;
    }

    public int getToolbarSearchIconColor() {
        return toolbarSearchIconColor;
    }

    public int getToolbarTitleColor() {
        return toolbarTitleColor;
    }

    /**
     * Setters take any int as a packed ARGB color with no range check. On the current instance a
     * new value is seen by the next getter call, with no applyTheme() needed.
     */
    public void setChatItemRoomDateColor(int chatItemRoomDateColor) {
        this.chatItemRoomDateColor = chatItemRoomDateColor;
    }

    /**
     * Apart from the field initializer, this is the only writer of chatItemRoomDividerColor, since
     * setAllColors and getTheme both skip it.
     */
    public void setChatItemRoomDividerColor(int chatItemRoomDividerColor) {
        this.chatItemRoomDividerColor = chatItemRoomDividerColor;
    }

    public void setChatItemRoomLastMessageTextColor(int chatItemRoomLastMessageTextColor) {
        this.chatItemRoomLastMessageTextColor = chatItemRoomLastMessageTextColor;
    }

    public void setChatItemRoomNameColor(int chatItemRoomNameColor) {
        this.chatItemRoomNameColor = chatItemRoomNameColor;
    }

    public void setChatItemRoomNotificationBubbleColor(int chatItemRoomNotificationBubbleColor) {
        this.chatItemRoomNotificationBubbleColor = chatItemRoomNotificationBubbleColor;
    }

    public void setChatItemRoomNotificationCounterColor(int chatItemRoomNotificationCounterColor) {
        this.chatItemRoomNotificationCounterColor = chatItemRoomNotificationCounterColor;
    }

    public void setChatItemRoomProfilePictureBorderColor(int chatItemRoomProfilePictureBorderColor) {
        this.chatItemRoomProfilePictureBorderColor = chatItemRoomProfilePictureBorderColor;
    }

    public void setChatItemRoomProfileTextColor(int chatItemRoomProfileTextColor) {
        this.chatItemRoomProfileTextColor = chatItemRoomProfileTextColor;
    }

    public void setProfileColumnSectionContentColor(int profileColumnSectionContentColor) {
        this.profileColumnSectionContentColor = profileColumnSectionContentColor;
    }

    public void setProfileColumnSectionControlColor(int profileColumnSectionControlColor) {
        this.profileColumnSectionControlColor = profileColumnSectionControlColor;
    }

    public void setProfileColumnSectionOtherColor(int profileColumnSectionOtherColor) {
        this.profileColumnSectionOtherColor = profileColumnSectionOtherColor;
    }

    public void setProfileColumnSectionTitleColor(int profileColumnSectionTitleColor) {
        this.profileColumnSectionTitleColor = profileColumnSectionTitleColor;
    }

    public void setProfileColumnSectionTwoContentLinkColor(int profileColumnSectionTwoContentLinkColor) {
        this.profileColumnSectionTwoContentLinkColor = profileColumnSectionTwoContentLinkColor;
    }

    public void setProfileColumnSectionTwoContentNormalColor(int profileColumnSectionTwoContentNormalColor) {
        this.profileColumnSectionTwoContentNormalColor = profileColumnSectionTwoContentNormalColor;
    }

    public void setProfileColumnSectionTwoTitleColor(int profileColumnSectionTwoTitleColor) {
        this.profileColumnSectionTwoTitleColor = profileColumnSectionTwoTitleColor;
    }

    public void setProfileMoodColor(int profileMoodColor) {
        this.profileMoodColor = profileMoodColor;
    }

    public void setProfileNameColor(int profileNameColor) {
        this.profileNameColor = profileNameColor;
    }

    public void setProfilePhoneBalanceColor(int profilePhoneBalanceColor) {
        this.profilePhoneBalanceColor = profilePhoneBalanceColor;
    }

    public void setProfilePhoneBalanceTotalColor(int profilePhoneBalanceTotalColor) {
        this.profilePhoneBalanceTotalColor = profilePhoneBalanceTotalColor;
    }

    public void setProfilePhoneColor(int profilePhoneColor) {
        this.profilePhoneColor = profilePhoneColor;
    }

    public void setProfilePhoneLocationColor(int profilePhoneLocationColor) {
        this.profilePhoneLocationColor = profilePhoneLocationColor;
    }

    public void setProfilePhoneTitleColor(int profilePhoneTitleColor) {
        this.profilePhoneTitleColor = profilePhoneTitleColor;
    }

    public void setProfileRateTitleCallColor(int profileRateTitleCallColor) {
        this.profileRateTitleCallColor = profileRateTitleCallColor;
    }

    public void setProfileRateTitleCallCounterColor(int profileRateTitleCallCounterColor) {
        this.profileRateTitleCallCounterColor = profileRateTitleCallCounterColor;
    }

    public void setProfileRateTitleSMSColor(int profileRateTitleSMSColor) {
        this.profileRateTitleSMSColor = profileRateTitleSMSColor;
    }

    public void setProfileRateTitleSMSCounterColor(int profileRateTitleSMSCounterColor) {
        this.profileRateTitleSMSCounterColor = profileRateTitleSMSCounterColor;
    }

    public void setToolbarBackButtonIconColor(int toolbarBackButtonIconColor) {
        this.toolbarBackButtonIconColor = toolbarBackButtonIconColor;
    }

    public void setToolbarMoreIconColor(int toolbarMoreIconColor) {
        this.toolbarMoreIconColor = toolbarMoreIconColor;
    }

    public void setToolbarSearchIconColor(int toolbarSearchIconColor) {
        this.toolbarSearchIconColor = toolbarSearchIconColor;
    }

    public void setToolbarTitleColor(int toolbarTitleColor) {
        this.toolbarTitleColor = toolbarTitleColor;
    }


    /**
     * Makes this instance the one getCurrent() returns. Later setter calls on the replaced
     * instance no longer affect what getCurrent() hands out, while calls on this instance do.
     */
    public void applyTheme() {
        currentTheme = this;
    }
}
