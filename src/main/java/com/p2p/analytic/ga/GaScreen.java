/*
 * Describes one Google Analytics screen view as a screen name plus custom dimensions.
 * GoogleAnalyticsController.trackScreen applies them before sending, and sends nothing when the
 * name is null.
 */
package com.p2p.analytic.ga;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GaScreen {
    private String screenName;
    /**
     * Starts empty. getCustomDimensions returns this same list, so additions made through it also
     * reach the tracker.
     */
    private List customDimensions;

    public GaScreen(){
        customDimensions = new ArrayList();
    }

    public void addCustomDimension( GaCustomDimension dimension  ){
        customDimensions.add( dimension );
    }

    public List<GaCustomDimension> getCustomDimensions() {
        return customDimensions;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setCustomDimensions(List<GaCustomDimension> customDimensions) {
        this.customDimensions = customDimensions;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public String toString(){
        return String.format(Locale.US,"GA Screen: name %s, dimension %s", screenName,customDimensions);
    }
}
