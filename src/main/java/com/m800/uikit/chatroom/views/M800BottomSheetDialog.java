/*
 * Bottom sheet that lists action buttons for the hosting chat room. The options argument picks a
 * share set (photo or video from the gallery, and location) or a camera set (take a photo, record
 * a video). onCreate reads the argument and the parent fragment, and setupDialog inflates the menu
 * and adds the buttons. Each button calls the matching ChatRoomFragment method and then dismisses
 * the sheet.
 */
package com.m800.uikit.chatroom.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.m800.uikit.R;

public class M800BottomSheetDialog extends BottomSheetDialogFragment {

    public static final int SHARE_OPTIONS = 1;
    public static final int CAMERA_OPTIONS = 2;
    public static final String KEY_OPTIONS = "options";

    /**
     * Set only when this sheet is shown as a child of a ChatRoomFragment; every button click calls
     * into it.
     */
    private ChatRoomFragment chatRoomFragment;
    /**
     * SHARE_OPTIONS or CAMERA_OPTIONS from the arguments; it stays 0 without arguments, and then
     * no buttons are added.
     */
    private int options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ChatRoomFragment) {
            chatRoomFragment = (ChatRoomFragment) parentFragment;
        }
        if (getArguments() != null) {
            options = getArguments().getInt(KEY_OPTIONS);
        }
    }

    /**
     * Option codes here (1 gallery, 2 location, 3 camera, 4 video) are separate from SHARE_OPTIONS
     * and CAMERA_OPTIONS, even where the numbers coincide.
     */
    private void addOptionButton(ViewGroup viewGroup, int option) {
        // Inflated against viewGroup with attachToRoot false so it gets layout params that fit the
        // parent, then added once the switch has set it up.
        Button button = (Button) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bsd_button, viewGroup, false);
        switch (option) {
            case 1: // gallery
                button.setText(viewGroup.getContext().getText(R.string.uikit_photo_or_video));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatRoomFragment.showGalleryImageChooser();
                        dismiss();
                    }
                });
                break;
            case 3: // camera
                button.setText(viewGroup.getContext().getText(R.string.uikit_take_a_photo));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatRoomFragment.showCaptureImageWindow();
                        dismiss();
                    }
                });
                break;
            case 2: // location
                button.setText(viewGroup.getContext().getText(R.string.uikit_share_location));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatRoomFragment.showGoogleMaps();
                        dismiss();
                    }
                });
                break;
            case 4: // video
                button.setText(viewGroup.getContext().getText(R.string.uikit_record_a_video));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatRoomFragment.showRecordVideoWindow();
                        dismiss();
                    }
                });
                break;
        }
        viewGroup.addView(button);

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Inflated with no parent because the dialog has no content view yet; it becomes the
        // content at the end.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottomsheet_menu, null);

        LinearLayout buttonLayout = view.findViewById(R.id.bottom_sheet_layout);
        // Buttons appear in call order, so gallery comes before location and camera before video.
        switch (options) {
            case SHARE_OPTIONS:
                addOptionButton(buttonLayout, 1);
                addOptionButton(buttonLayout, 2);
                break;
            case CAMERA_OPTIONS:
                addOptionButton(buttonLayout, 3);
                addOptionButton(buttonLayout, 4);
                break;
            default:
        }
        dialog.setContentView(view);
    }
}
