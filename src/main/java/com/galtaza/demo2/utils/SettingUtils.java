/*
 * Maps air-quality readings to status text, colours and drawables through bands ending at 50, 100,
 * 300 and 500, with a fallback for values at or below -1. It also picks video resolution labels
 * and values by device capability and reads preview preferences only on Android N and later.
 * Finally, it converts AGC levels between a logical scale of 0 to 3 and a physical scale of 0 to
 * 5. Each method is a standalone lookup that keeps no state.
 */
package com.galtaza.demo2.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.utils.DeviceCap;
import com.utils.PublicConstant1;

public class SettingUtils {

    /**
     * Get the circular progress background drawable selected based on AQI.
     * @param aqi AQI value
     * @return the background drawable for the AQI value.
     */
    public static Drawable getAirQualityBackgroundCircleDrawble(float aqi, Context context) {
        Drawable backgroudDrawable = context.getResources().getDrawable(R.drawable.circular_progressbar);
        // Starts from the good-state drawable, so values at or below -1 and above 500 keep it,
        // while every band from above 50 to 500 returns circle_monderate. Example: aqi 120 gives
        // circle_monderate, and aqi 600 gives circular_progressbar.
        if (aqi > -1.0F) {
            //good state
            if (aqi <= 50.0F) {
                backgroudDrawable  = context.getResources().getDrawable(R.drawable.circular_progressbar);
            //moderate state
            } else if (aqi <= 100.0F) {
                backgroudDrawable  = context.getResources().getDrawable(R.drawable.circle_monderate);
            //unhealthy state
            } else if (aqi <= 300.0F) {
                backgroudDrawable  = context.getResources().getDrawable(R.drawable.circle_monderate);
            //hazardous state
            } else if (aqi <= 500.0F) {
                backgroudDrawable  = context.getResources().getDrawable(R.drawable.circle_monderate);
            }
        }
        return backgroudDrawable;
    }

    /**
     * Get current air quality status based on the AQI value
     *
     * @return current air quality Status, or an empty string when out of range
     */
    public static String getAirQualityStatus(float aqi) {
        String airQualityStatus = "";
        // Bands include their upper bound, so 50 is good, 50.5 moderate and 150 unhealthy. Values
        // at or below -1 and above 500 leave the empty string.
        if (aqi > -1.0F) {
            if (aqi <= 50.0F) {
                // Good
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_good);
            } else if (aqi <= 100.0F) {
                // Moderate
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_moderate);
            } else if (aqi <= 300.0F) {
                // Unhealthy
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_unhealthy);
            } else if (aqi <= 500.0F) {
                // Hazardous
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_hazardous);
            }
        }

        return airQualityStatus;
    }

    /**
     * Get air quality status based on BAQI
     * @param newBaqi BAQI value
     * @return air quality status, or "--" when out of range
     */
    public static String getAirQualityStatusFromBaqi(int newBaqi) {
        String airQualityStatus = "--";
        // Same bands as getAirQualityStatus on an int, but out-of-range values such as 501 or -1
        // give "--" instead of an empty string.
        if (newBaqi > -1) {
            if (newBaqi <= 50) {
                // Good
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_good);
            } else if (newBaqi <= 100) {
                // Moderate
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_moderate);
            } else if (newBaqi <= 300) {
                // Unhealthy
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_unhealthy);
            } else if (newBaqi <= 500) {
                // Hazardous
                airQualityStatus = AndroidApplication.getStringResource(R.string.air_quality_hazardous);
            }
        }
        return airQualityStatus;
    }

    /**
     * Get video resolution summary
     *
     * @param udid - value checked against {@link DeviceCap}
     * @return summaries array of video resolution
     */
    public static String[] getVideoResolutionSummaries(String udid) {
        String[] videoResolutionSummary;

        // The doorbell check comes first, so a doorbell device gets the doorbell summaries even if
        // it also passes the 1080 check. getVideoResolutionValues uses the same order, so labels
        // and values come from the same family.
        if (DeviceCap.isDoorBellCamera(udid)) {
            videoResolutionSummary = AndroidApplication.getStringArrayResource(R.array.video_resolution_summary_doorbell);
        } else if (DeviceCap.doesSupportResolution1080(udid)) {
            videoResolutionSummary = AndroidApplication.getStringArrayResource(R.array.video_resolution_summary_frontier);
        } else {
            videoResolutionSummary = AndroidApplication.getStringArrayResource(R.array.video_resolution_summary_cherish);
        }

        return videoResolutionSummary;
    }

    /**
     * Get video resolution values
     * @param udid - value checked against {@link DeviceCap}
     * @return values array of video resolution
     */
    public static String[] getVideoResolutionValues(String udid) {
        String[] videoResolutionValues;

        // Same branch order as getVideoResolutionSummaries, so both arrays come from the same
        // device family.
        if (DeviceCap.isDoorBellCamera(udid)) {
            videoResolutionValues = PublicConstant1.VIDEO_RESOLUTION_VALUES_DOORBELL;
        } else if (DeviceCap.doesSupportResolution1080(udid)) {
            videoResolutionValues = PublicConstant1.VIDEO_RESOLUTION_VALUES_FRONTIER;
        } else {
            videoResolutionValues = PublicConstant1.VIDEO_RESOLUTION_VALUES_CHERISH;
        }

        return videoResolutionValues;
    }

    public static boolean isPreviewEnabled(Context context) {
        // A null context gives false, and below Android N the stored preference is not read and
        // false is returned.
        if (context == null) {
            return false;
        }

        boolean isPreviewEnabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {       // support api >= N
            isPreviewEnabled = AppSettingPreferences.instance().getPreviewEnabled();
        }

        return isPreviewEnabled;
    }

    /**
     * Same rule as isPreviewEnabled, applied to the outdoor security preview preference.
     */
    public static boolean isPreviewOutdoorSecurityEnabled(Context context) {
        if (context == null) {
            return false;
        }

        boolean isPreviewOutdoorSecurityEnabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isPreviewOutdoorSecurityEnabled = AppSettingPreferences.instance().getPreviewOutdoorSecurityEnabled();
        }

        return isPreviewOutdoorSecurityEnabled;
    }

    /**
     * Matches the API level gate in the two preview getters, so the setting is offered only where
     * those getters read it.
     */
    public static boolean shouldShowPreviewSetting() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Hardware decoding follows the preview preference, read with the application context, so it
     * is false below Android N.
     */
    public static boolean shouldUseHardwareDecoder() {
        return isPreviewEnabled(AppApplication.getAppContext());
    }

    /**
     * Logical levels 0 to 3 map to physical 0, 2, 3 and 4, and anything else gives -2. Physical 1
     * is never produced.
     */
    public static int convertAgcLevelLogicalToPhysical(int agcLevelLogical) {
        int result = -2;
        if (agcLevelLogical >= 0 && agcLevelLogical <= 3) {
            switch (agcLevelLogical) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 2;
                    break;
                case 2:
                    result = 3;
                    break;
                case 3:
                    result = 4;
                    break;
            }
        }
        return result;
    }

    /**
     * Groups physical values: 1 and 2 become 1, 4 and 5 become 3, and out-of-range values give -1.
     * A logical level round-trips unchanged (2 to 3 to 2), but physical 1 comes back as 2.
     */
    public static int convertAgcLevelPhysicalToLogical(int agcLevelLPhysical) {
        int result = -1;
        if (agcLevelLPhysical >= 0 && agcLevelLPhysical <= 5) {
            switch (agcLevelLPhysical) {
                case 0:
                    result = 0;
                    break;
                case 1:
                case 2:
                    result = 1;
                    break;
                case 3:
                    result = 2;
                    break;
                case 4:
                case 5:
                    result = 3;
                    break;
            }
        }
        return result;
    }

    /**
     * Only two outcomes exist above -1: up to 50 gives circular_progressbar, and every larger
     * value, including those above 500, gives circle_monderate, since cases 0 and 1 share the
     * default branch. Values at or below -1 return -1, which callers must handle.
     */
    public static int getAirQualityBackgroundCircleResId(float aqi) {
        int background = -1;
        if (aqi > -1.0F) {
            switch (aqi <= 50.0F ? -1 : (aqi == 100.0F ? 0 : 1)) {
                case -1:
                    background = R.drawable.circular_progressbar;
                    break;
                default:
                    background = R.drawable.circle_monderate;
                    break;
            }
        }
        return background;
    }

    /**
     * Colour bands match getAirQualityStatusFromBaqi, and negatives and values over 500 keep the
     * default item text colour.
     */
    public static int getAirQualityColorResIdFromPpm(int ppm) {
        int i = R.color.dashboard_ap_item_text_color;
        if (ppm > -1) {
            if (ppm <= 50) {
                i = R.color.air_quality_good_color;
            } else if (ppm <= 100) {
                i = R.color.air_quality_moderate_color;
            } else if (ppm <= 300) {
                i = R.color.air_quality_unhealthy_color;
            } else if (ppm <= 500) {
                i = R.color.air_quality_hazardous_color;
            }
        }
        return i;
    }

    /**
     * Same bands choose the horizontal line drawable, with the default line below 0 or above 500.
     */
    public static int getAirQualityHorizontalLineResIdFromBaqi(int baqi) {
        int i = R.drawable.air_quality_horizontal_line_default;
        if (baqi > -1) {
            if (baqi <= 50) {
                i = R.drawable.air_quality_horizontal_line_good_new;
            } else if (baqi <= 100) {
                i = R.drawable.air_quality_horizontal_line_moderate_new;
            } else if (baqi <= 300) {
                i = R.drawable.air_quality_horizontal_line_unhealthy_new;
            } else if (baqi <= 500) {
                i = R.drawable.air_quality_horizontal_line_hazardous_new;
            }
        }
        return i;
    }
}
