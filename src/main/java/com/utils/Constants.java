/*
 * Holds privacy-policy and terms-of-service web addresses as string constants.
 */
package com.utils;

public class Constants {

    /**
     * The unsuffixed pair is the generic default, and each suffixed constant belongs to the brand
     * its suffix names.
     */
    public static final String PRIVACY = "http://web.cloudservice.example/#/privacypolicy";
    public static final String PRIVACY_ALECTO = "https://www.babymonitor-nl.example/privacy-beleid";
    public static final String PRIVACY_KODAK = "https://www.smarthome-brand.example/privacypolicy";
    public static final String PRIVACY_LUCY = "https://www.camconnect.example/privacypolicy";
    public static final String TERMS = "http://web.cloudservice.example/#/termofservice";
    public static final String TERMS_ALECTO = "http://babymonitor.example/tos";
    public static final String TERMS_KODAK = "https://www.smarthome-brand.example/tos";
    public static final String TERMS_LUCY = "https://www.camconnect.example/tos";

}
