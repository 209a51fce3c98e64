/*
 * Carries the category, action, label, numeric value and custom dimensions of one Google Analytics
 * event, which GoogleAnalyticsController.trackEvent(GaEvent) turns into an event hit. That method
 * drops the event when category or action is null, so both must be set before tracking; label may
 * stay null.
 */
package com.p2p.analytic.ga;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GaEvent {
    /**
     * Stays 0 when setValue is never called, and that 0 is sent as the event value.
     */
    private long value;
    private String category = null;
    private String action = null;
    private String label = null;
    /**
     * Created empty in the constructor. setCustomDimensions replaces the reference itself, so
     * after setting null addCustomDimension throws and the tracker sends no dimensions.
     */
    private List customDimensions;

    public GaEvent(String category) {
        this.category = category;
        customDimensions = new ArrayList();
    }

    public void addCustomDimension(GaCustomDimension dimension) {
        this.customDimensions.add(dimension);
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public List<GaCustomDimension> getCustomDimensions() {
        return customDimensions;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCustomDimensions(List<GaCustomDimension> customDimensions) {
        this.customDimensions = customDimensions;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString(){
        String string =  String.format(Locale.US,
                "Category %s, action %s, label %s, value %d, dimension %s",category, action, label, value, customDimensions);
        return string;
    }

}
