/*
 * Builds the app's AlertDialogs from a Context: plain message dialogs, a block or unblock
 * confirmation, a text-input dialog whose positive button tracks a minimum length, and item menus
 * for group members and phone numbers. Each member menu is a pair of parallel arrays, a label list
 * made in the constructor and an int array of BUTTON_ ids, so a tapped position becomes a button
 * id by indexing the id array. Only dialogs from showMultiLevelMenuDialog are recorded, and
 * closeDialogs dismisses and forgets them. DialogInfo and CharacterCountInfo carry settings into
 * the show methods.
 */
package com.m800.uikit.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.R;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.widget.adapter.GroupUserHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogUtils {
    // Do not change the order
    public static final int BUTTON_VIEW_PROFILE = 0;
    /**
     * Each id equals its position in allButtonIds, so BUTTON_FREE_CALL is 2 and sits third in that
     * array.
     */
    public static final int BUTTON_MESSAGE = 1;
    public static final int BUTTON_FREE_CALL = 2;
    public static final int BUTTON_ELVAVO_OUT = 3;
    public static final int BUTTON_MAKE_ADMIN = 4;
    public static final int BUTTON_REMOVE_FROM_GROUP = 5;

    // ---------- Do not change the order of button IDs here ----------
    private static final int[] allButtonIds = {BUTTON_VIEW_PROFILE, BUTTON_MESSAGE, BUTTON_FREE_CALL, BUTTON_ELVAVO_OUT, BUTTON_MAKE_ADMIN, BUTTON_REMOVE_FROM_GROUP};
    /**
     * Parallel to groupUserItems: position 3 holds BUTTON_MAKE_ADMIN and position 4
     * BUTTON_REMOVE_FROM_GROUP. Reordering this array without the labels would send the wrong id
     * for a tapped row.
     */
    private static final int[] groupUserButtonIds = {BUTTON_VIEW_PROFILE, BUTTON_MESSAGE, BUTTON_FREE_CALL, BUTTON_MAKE_ADMIN, BUTTON_REMOVE_FROM_GROUP};
    /**
     * Parallel to contactItems: four entries, ending with BUTTON_ELVAVO_OUT.
     */
    private static final int[] contactButtonIds = {BUTTON_VIEW_PROFILE, BUTTON_MESSAGE, BUTTON_FREE_CALL, BUTTON_ELVAVO_OUT};
    /**
     * Parallel to minimalItems; used when the viewer is not a group admin.
     */
    private static final int[] minimalButtonIds = {BUTTON_VIEW_PROFILE, BUTTON_MESSAGE, BUTTON_FREE_CALL };
    // ----------------------------------------------------------------

    private Context context;
    /**
     * Raw list of Dialog objects. Only showMultiLevelMenuDialog adds to it, and closeDialogs
     * empties it.
     */
    private List openDialogs = new ArrayList();

    private List allMenuItems;
    private List groupUserMenuItems;
    private List contactMenuItems;
    private List minimalMenuItems;

    public DialogUtils (Context context) {
        this.context = context;

        // Labels here line up index by index with allButtonIds; position 4 holds the placeholder
        // string.
        String[] allItems = { this.context.getString(R.string.uikit_view_profile),
                this.context.getString(R.string.uikit_message),
                this.context.getString(R.string.uikit_free_call),
                this.context.getString(R.string.uikit_elvavo_out),
                this.context.getString(R.string.uikit_placeholder),
                this.context.getString(R.string.uikit_remove_from_group)};

        // Index 3 is a placeholder that showInGroupDialog overwrites with the make-admin or
        // remove-admin label before each display.
        String[] groupUserItems = { this.context.getString(R.string.uikit_view_profile),
                this.context.getString(R.string.uikit_message),
                this.context.getString(R.string.uikit_free_call),
                this.context.getString(R.string.uikit_placeholder),
                this.context.getString(R.string.uikit_remove_from_group)};

        String[] contactItems = { this.context.getString(R.string.uikit_view_profile),
                this.context.getString(R.string.uikit_message),
                this.context.getString(R.string.uikit_free_call),
                this.context.getString(R.string.uikit_elvavo_out)};

        String[] minimalItems = { this.context.getString(R.string.uikit_view_profile),
                this.context.getString(R.string.uikit_message),
                this.context.getString(R.string.uikit_free_call)};

        // Copied into ArrayLists so an entry can be replaced with set. The lists live as long as
        // this object, so the label written for one member stays until the next call rewrites it.
        allMenuItems = new ArrayList(Arrays.asList(allItems));
        groupUserMenuItems = new ArrayList(Arrays.asList(groupUserItems));
        contactMenuItems = new ArrayList(Arrays.asList(contactItems));
        minimalMenuItems = new ArrayList(Arrays.asList(minimalItems));
    }

    private void disablePositiveButton(AlertDialog dialog) {
        // AlertDialog creates its buttons when it is shown, so this helper and
        // enablePositiveButton are called only after dialog.show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);
    }

    private void enablePositiveButton(AlertDialog dialog) {
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(true);
    }

    public void closeDialogs() {
        // Dismisses in insertion order, then clears the list so a later call does not dismiss the
        // same dialogs again.
        for (int i = 0; i < openDialogs.size(); i++) {
            ((Dialog)openDialogs.get(i)).dismiss();
        }
        openDialogs.clear();
    }

    /**
     * Title and message are always set. A button whose text or listener is null is left out, so
     * DialogInfo(title, message) shows a dialog with no buttons.
     */
    public void showAlertDialog(DialogInfo dialogInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dialogInfo.title);
        builder.setMessage(dialogInfo.message);

        // a button is only added when both its text and its listener are given
        if (dialogInfo.positiveButtonText != null && dialogInfo.positiveListener != null) {
            builder.setPositiveButton(dialogInfo.positiveButtonText, dialogInfo.positiveListener);
        }

        if (dialogInfo.negativeButtonText != null && dialogInfo.negativeListener != null) {
            builder.setNegativeButton(dialogInfo.negativeButtonText, dialogInfo.negativeListener);
        }
        builder.show();
    }

    public void showBlockContactDialog(@NonNull String contactDisplayName, boolean isBlocked,
                                               @NonNull DialogInterface.OnClickListener positiveListener,
                                               @NonNull DialogInterface.OnClickListener negativeListener) {
        String actionString;
        String message;
        // isBlocked selects the opposite action: a blocked contact is offered unblock. The same
        // word serves as both the title and the positive button label.
        if (isBlocked) {
            actionString = context.getString(R.string.uikit_unblock);
            message = context.getString(R.string.uikit_are_you_sure_want_to_unblock_param,
                    contactDisplayName);
        } else {
            actionString = context.getString(R.string.uikit_block);
            message = context.getString(R.string.uikit_dialog_block_content, contactDisplayName);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(actionString);
        builder.setMessage(message);
        builder.setPositiveButton(actionString, positiveListener);
        builder.setNegativeButton(context.getString(R.string.uikit_cancel), negativeListener);
        builder.show();
    }

    public void showDialogWithInputText(final DialogInfo info, CharacterCountInfo countInfo) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain tv_message, dialog_til and dialog_text_et; otherwise the lookups
        // below return null.
        final View dialogView = inflater.inflate(info.layoutResId, null);

        final int maxLength = countInfo.maxLength;
        final int minLength = countInfo.minLength;

        TextView messagetv = dialogView.findViewById(R.id.tv_message);
        TextInputLayout textInputLayout = dialogView.findViewById(R.id.dialog_til);

        final EditText editText = dialogView.findViewById(R.id.dialog_text_et);

        // The counter maximum and the LengthFilter share one value, so typing stops exactly where
        // the counter reaches its limit.
        textInputLayout.setCounterMaxLength(maxLength);


        editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
        });

        // An empty or null message hides the message view instead of leaving a blank line.
        if (!TextUtils.isEmpty(info.message)) {
            messagetv.setText(info.message);
        } else {
            messagetv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.hint)) {
            editText.setHint(info.hint);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(info.title);
        builder.setView(dialogView);
        // The wrapper hands positiveCallback the EditText itself, so the caller reads the text at
        // click time.
        builder.setPositiveButton(info.positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                info.positiveCallback.onClick(editText);
            }
        });
        builder.setNegativeButton(info.negativeButtonText, info.negativeListener);

        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            // Asks for the soft keyboard to be shown together with the dialog.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Shown before the text and the button state are set, because the positive button exists
        // only after show.
        dialog.show();

        // Prefilled text skips the length check, so the button starts enabled until the user
        // edits. With no default text and a minLength of 0, the button also starts enabled.
        if(!TextUtils.isEmpty(info.defaultText)) {
            editText.setText(info.defaultText);
            editText.setSelection(info.defaultText.length());
        } else {
            if (minLength != 0) {
                disablePositiveButton(dialog);
            }
        }

        // Added after the default text is set, so the setText call above does not trigger it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.toString().length();

                // With minLength 3, two characters disable the button and three enable it. The
                // upper bound needs no check because the LengthFilter already blocks longer input.
                if (minLength > len) {
                    disablePositiveButton(dialog);
                } else {
                    enablePositiveButton(dialog);
                }
            }
        });
    }

    public void showInGroupDialog(GroupUserHolder.GroupUserData groupUserData, boolean isGroupAdmin, String myJid, final Callback callback) {
        // Tapping your own entry shows no menu.
        if (!myJid.equals(groupUserData.getJid())) {
            String itemText;
            int[] buttons;
            // Compares the access level string with the Admin role's name; any other value counts
            // as a plain member.
            boolean isOtherMember = !groupUserData.getAccessLevel().equals(IM800MultiUserChatRoomParticipant.Role.Admin.name());

            if (isGroupAdmin) {
                buttons = groupUserButtonIds;
                itemText = groupUserData.getUserProfile().getName();

                if (!isOtherMember) {
                    // Label 3 reads remove-admin-rights for an admin member and make-admin
                    // otherwise. The id at position 3 is BUTTON_MAKE_ADMIN in both cases, so the
                    // callback must decide the action from the member's role.
                    groupUserMenuItems.set(3, context.getString(R.string.uikit_remove_admin_rights));
                } else {
                    groupUserMenuItems.set(3, context.getString(R.string.uikit_make_group_admin));
                }

                // Copied into a final local so the anonymous listener can capture it.
                final int[] ids = buttons;
                String[] menuItems = (String[]) groupUserMenuItems.toArray(new String[0]);

                showSingleLevelMenuDialog(itemText, menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // The list position indexes the id array; position 4 gives
                        // BUTTON_REMOVE_FROM_GROUP.
                        int buttonId = ids[position];
                        callback.onButtonClicked(buttonId);
                    }
                });
            } else {
                if (!isGroupAdmin) {
                    // Non-admin viewers get only view profile, message and free call.
                    buttons = minimalButtonIds;
                    itemText = groupUserData.getUserProfile().getName();
                    String[] menuItems = (String[]) minimalMenuItems.toArray(new String[0]);

                    final int[] ids = buttons;
                    showSingleLevelMenuDialog(itemText, menuItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            int buttonId = ids[position];
                            callback.onButtonClicked(buttonId);
                        }
                    });
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Lists the contact's numbers in stored order under the uikit_elvavo_out title. The tapped
     * number is passed to startOffnetCall.
     */
    public void showElvavoOutDialogWithPhoneNumbers(NativeContact contact, final M800CallHelper callHelper) {
        java.util.List<NativeContact.PhoneNumber>  phoneNumbers = contact.getPhoneNumbers();

        // Positions in numbers match the menu rows, so a tapped position maps straight back to its
        // number string.
        final List numbers = new ArrayList<>();
        for (NativeContact.PhoneNumber number: phoneNumbers)
            numbers.add(number.getPhoneNumber());

        showSingleLevelMenuDialog(context.getString(R.string.uikit_elvavo_out), (String[]) numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                String number = (String)numbers.get(position);
                callHelper.startOffnetCall(number);
            }
        });
    }

    /**
     * Items are set without a builder listener, and the click handler goes on the ListView, so the
     * listener receives the AdapterView and a tap does not dismiss the dialog. This dialog is
     * added to openDialogs, so closeDialogs can close it later.
     */
    public void showMultiLevelMenuDialog(@StringRes int titleResId,
                                         @NonNull String[] itemTexts,
                                         AdapterView.OnItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResId);
        builder.setItems(itemTexts, null);
        AlertDialog alertDialog = builder.create();
        ListView listView = alertDialog.getListView();
        listView.setOnItemClickListener(listener);
        alertDialog.show();
        openDialogs.add(alertDialog);
    }

    public void showSingleLevelMenuDialog(String title,
                                          @NonNull String[] itemTexts,
                                          DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // An empty or null title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // With setItems, a tap dismisses the dialog and passes the row position to the listener as
        // which.
        builder.setItems(itemTexts, listener);
        builder.show();
    }

    /**
     * Settings for either showAlertDialog or showDialogWithInputText. Each constructor fills only
     * the fields its target method reads and leaves the rest null or zero.
     */
    public static class DialogInfo {
        private String title;
        private String message;
        private String hint;
        private String positiveButtonText;
        private OnPositiveDialogButtonClickListener positiveCallback;
        private String negativeButtonText;
        private int layoutResId;
        private String defaultText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public DialogInfo(@NonNull String title, @NonNull String message) {
            // All four button arguments are null, so showAlertDialog shows only the title and
            // message.
            this(title, message, null, null, null, null);
        }

        /**
         * This is a public constructor which provide the default dialog ui
         *
         * @param title dialog's title
         * @param message dialog's message
         * @param positiveButtonText positive button text
         * @param positiveListener positive button callback
         * @param negativeButtonText negative button text
         * @param negativeListener negative button callback
         */
        public DialogInfo(@NonNull String title,
                          @NonNull String message,
                          @Nullable String positiveButtonText,
                          @Nullable DialogInterface.OnClickListener positiveListener,
                          @Nullable String negativeButtonText,
                          @Nullable DialogInterface.OnClickListener negativeListener) {
            this.title = title;
            this.message = message;
            this.positiveButtonText = positiveButtonText;
            this.positiveListener = positiveListener;
            this.negativeButtonText = negativeButtonText;
            this.negativeListener = negativeListener;
        }

        /**
         * This is a public constructor for the customize dialog which only used in
         * {@link DialogUtils#showDialogWithInputText(DialogInfo, CharacterCountInfo)}
         *
         * @param layoutResId the target dialog layout
         * @param title dialog's title
         * @param hint edittext hint
         * @param message dialog's message
         * @param defaultText edittext default text
         * @param positiveButtonText positive button text
         * @param positiveCallback positive button callback
         * @param negativeButtonText negative button text
         * @param negativeListener negative button callback
         */
        public DialogInfo(int layoutResId,
                          @NonNull String title,
                          @Nullable String hint,
                          @Nullable String message,
                          @Nullable String defaultText,
                          @NonNull String positiveButtonText,
                          @NonNull OnPositiveDialogButtonClickListener positiveCallback,
                          @NonNull String negativeButtonText,
                          @NonNull DialogInterface.OnClickListener negativeListener) {
            this.layoutResId = layoutResId;
            this.title = title;
            this.hint = hint;
            this.message = message;
            this.defaultText = defaultText;
            this.positiveButtonText = positiveButtonText;
            this.positiveCallback = positiveCallback;
            this.negativeButtonText = negativeButtonText;
            this.negativeListener = negativeListener;
        }
    }

    /**
     * minLength drives the positive button's enabled state; maxLength sets both the counter limit
     * and the input filter.
     */
    public static class CharacterCountInfo {
        private int minLength;
        private int maxLength;
        private int hintResId;

        public CharacterCountInfo(int maxLength, int minLength, @StringRes int hintResId) {
            this.maxLength = maxLength;
            this.minLength = minLength;
            this.hintResId = hintResId;
        }
    }

    public interface OnPositiveDialogButtonClickListener {
        /**
         * Receives the input field rather than its text, so the caller can read or check it.
         */
        void onClick(EditText et);
    }

    public interface Callback {
        /**
         * Receives one of the BUTTON_ constants.
         */
        void onButtonClicked(int buttonId);
    }
}
