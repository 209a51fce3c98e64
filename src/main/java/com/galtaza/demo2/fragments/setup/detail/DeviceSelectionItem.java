/*
 * Maps a numeric device subtype to a model name string resource and a device image drawable,
 * resolved once in the constructor and exposed through getters. The mapping is a single switch:
 * subtypes 1 to 31, 33 and 34 each have a case, and any other value gets the same pair as subtype
 * 2. The subtype is also kept as given, so callers can read it back.
 */
package com.galtaza.demo2.fragments.setup.detail;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class DeviceSelectionItem {

    String deviceNameFull;
    /**
     * A string resource id, not text; callers must resolve it to get the name.
     */
    int deviceNameResId;
    /**
     * A drawable resource id for the device picture.
     */
    int deviceImageResId;
    /**
     * The raw subtype passed to the constructor, kept even when it fell through to the default
     * mapping.
     */
    int deviceSubType;

    public DeviceSelectionItem(int deviceSubType) {
        this.deviceSubType = deviceSubType;
        // Runs in the constructor, so both resource ids are set before any getter can be called.
        loadModelResources(deviceSubType);
    }

    private void loadModelResources(int deviceSubType){
        AndroidApplication.getStringResource(R.string.brand_name).toUpperCase();

        // Every path, default included, assigns both ids, so the name and image always come from
        // the same branch.
        switch (deviceSubType){
            // Cases 1 to 9 each pair a distinct name resource with a distinct image.
            case 1:
                deviceNameResId = R.string.ciao_820_model_name;
                deviceImageResId = R.drawable.ciao_vorsia;
                break;
            case 2:
                deviceNameResId = R.string.cherish_220_model_name;
                deviceImageResId = R.drawable.cherish220_vorsia;
                break;
            case 3:
                deviceNameResId = R.string.cherish_225_model_name;
                deviceImageResId = R.drawable.cherish225_vorsia;
                break;
            case 4:
                deviceNameResId = R.string.cherish_520_model_name;
                deviceImageResId = R.drawable.cherish520_vorsia;
                break;
            case 5:
                deviceNameResId = R.string.cherish_525_model_name;
                deviceImageResId = R.drawable.cherish525_vorsia;
                break;
            case 6:
                deviceNameResId = R.string.frontier_670_model_name;
                deviceImageResId = R.drawable.frontier670_vorsia;
                break;
            case 7:
                deviceNameResId = R.string.frontier_680_model_name;
                deviceImageResId = R.drawable.frontier680_vorsia;
                break;
            case 8:
                deviceNameResId = R.string.frontier_685_model_name;
                deviceImageResId = R.drawable.frontier685_vorsia;
                break;
            case 9:
                deviceNameResId = R.string.frontier_680c_model_name;
                deviceImageResId = R.drawable.frontier680c_vorsia;
                break;

            // Cases 10 to 18 follow the same pattern, one name resource and one image per subtype.
            case 10:
                deviceNameResId = R.string.hp_v820_model_name;
                deviceImageResId = R.drawable.hp_v820;
                break;

            case 11:
                deviceNameResId = R.string.hp_b220_model_name;
                deviceImageResId = R.drawable.hp_b220;
                break;
            case 12:
                deviceNameResId = R.string.hp_b225_model_name;
                deviceImageResId = R.drawable.hp_b225;
                break;
            case 13:
                deviceNameResId = R.string.hp_b520_model_name;
                deviceImageResId = R.drawable.hp_b520;
                break;
            case 14:
                deviceNameResId = R.string.hp_b525_model_name;
                deviceImageResId = R.drawable.hp_b525;
                break;
            case 15:
                deviceNameResId = R.string.hp_f670_model_name;
                deviceImageResId = R.drawable.hp_f670;
                break;
            case 16:
                deviceNameResId = R.string.hp_f680_model_name;
                deviceImageResId = R.drawable.hp_f680;
                break;
            case 17:
                deviceNameResId = R.string.hp_f685_model_name;
                deviceImageResId = R.drawable.hp_f685;
                break;
            case 18:
                deviceNameResId = R.string.hp_f680c_model_name;
                deviceImageResId = R.drawable.hp_f680c;
                break;

            // Cases 19 to 31 continue the pattern, each with its own name and image.
            case 19:
                deviceNameResId = R.string.kodak_v820_model_name;
                deviceImageResId = R.drawable.kodak_v820;
                break;
            case 20:
                deviceNameResId = R.string.kodak_c220_model_name;
                deviceImageResId = R.drawable.kodak_c220;
                break;
            case 21:
                deviceNameResId = R.string.kodak_c225_model_name;
                deviceImageResId = R.drawable.kodak_c225;
                break;
            case 22:
                deviceNameResId = R.string.kodak_c520_model_name;
                deviceImageResId = R.drawable.kodak_c520;
                break;
            case 23:
                deviceNameResId = R.string.kodak_c525_model_name;
                deviceImageResId = R.drawable.kodak_c525;
                break;
            case 24:
                deviceNameResId = R.string.kodak_f670_model_name;
                deviceImageResId = R.drawable.kodak_f670;
                break;
            case 25:
                deviceNameResId = R.string.kodak_f680_model_name;
                deviceImageResId = R.drawable.kodak_f680;
                break;
            case 26:
                deviceNameResId = R.string.kodak_f685_model_name;
                deviceImageResId = R.drawable.kodak_f685;
                break;
            case 27:
                deviceNameResId = R.string.kodak_f680c_model_name;
                deviceImageResId = R.drawable.kodak_f680c;
                break;
            case 28:
                deviceNameResId = R.string.kodak_c200_model_name;
                deviceImageResId = R.drawable.kodak_c200;
                break;
            case 29:
                deviceNameResId = R.string.kodak_c500_model_name;
                deviceImageResId = R.drawable.kodak_c500;
                break;
            case 30:
                deviceNameResId = R.string.kodak_c120_model_name;
                deviceImageResId = R.drawable.kodak_c120;
                break;
            case 31:
                deviceNameResId = R.string.kodak_c125_model_name;
                deviceImageResId = R.drawable.kodak_c125;
                break;
            // There is no case 32, so that value falls through to default.
            case 33:
                deviceNameResId = R.string.kodak_ap_model_name;
                deviceImageResId = R.drawable.ap_model;
                break;
            // Case 34 has its own name resource but reuses the image of case 23, so both subtypes
            // show the same picture.
            case 34:
                deviceNameResId = R.string.kodak_c525p_model_name;
                deviceImageResId = R.drawable.kodak_c525;
                break;

            // Unknown subtypes such as 0, 32 or anything above 34 get the name and image of
            // subtype 2; new DeviceSelectionItem(99) reports subtype 99 with that pair.
            default:
                deviceNameResId = R.string.cherish_220_model_name;
                deviceImageResId = R.drawable.cherish220_vorsia;
                break;
        }
    }

    /**
     * Returns the drawable id chosen by the switch, never a decoded image.
     */
    public int getDeviceImageResId() {
        return deviceImageResId;
    }

    public String getDeviceNameFull() {
        return deviceNameFull;
    }

    /**
     * Returns the string id chosen by the switch; it still has to be resolved to get the name.
     */
    public int getDeviceNameResId() {
        return deviceNameResId;
    }

    /**
     * Returns the constructor argument unchanged, which can differ from the subtype whose
     * resources were chosen.
     */
    public int getDeviceSubType() {
        return deviceSubType;
    }
}
