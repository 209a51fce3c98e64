package com.galtaza.demo2.activities.tutor.tutor1;

/**
 * Define interface methods for tutorial screen which displays buttons locations eg. menu, add menu
 */
public interface TutorialView1 {

    /**
     * Load the show case brief image banner
     */
    void onLoadBanner(String url);

    /**
     * Draw icon manage hint
     *
     * @param pairingSensor - Location of pairing view
     */
    void onDrawPairingSensor(int[] pairingSensor);

    /**
     * Draw icon view camera hint
     *
     * @param cameraIcon - Location of camera icon
     */
    void onDrawViewCamera(int[] cameraIcon);
}
