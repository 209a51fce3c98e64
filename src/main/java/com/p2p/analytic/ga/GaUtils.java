/*
 * Builds the slash-separated action and label strings, and the duration buckets, used in Google
 * Analytics events about P2P streaming and leaving the video screen. The action helpers take a
 * connection mode name, either from a P2pClient or as rmcType. The label helpers append the model,
 * network type, firmware and reason. The time helpers map milliseconds to fixed bucket names.
 */
package com.p2p.analytic.ga;

import android.text.TextUtils;

import com.melretro.P2pClient;

public class GaUtils {
    public static final String GA_EVENT_SAME_PUBLIC_IP = "Same public ip";
    public static final String GA_EVENT_STUN_FAIL = "Communicate with camera failed";
    public static final String GA_EVENT_START_STREAMING_FAIL = "Start streaming failed";
    public static final String GA_EVENT_REMOTE_SOCKET_FAIL = "Remote socket failed";
    public static final String GA_EVENT_SOCKET_FAIL = "Unable to create external socket";
    public static final String GA_EVENT_NO_PS_INFO = "No PS Info";
    public static final String GA_EVENT_FULL_SESSION = "Full session";
    public static final String GA_EVENT_STREAMING_TIMEOUT = "Streaming timeout";
    public static final String GA_EVENT_TOO_FEW_KEY_FRAMES = "Too few key frames";
    public static final String GA_EVENT_RECEIVE_DATA_TIMEOUT = "Receive data timeout";
    public static final String GA_EVENT_UNKNOWN_ERROR = "Unknown error";

    public static final String GA_ACTION_EXIT_VIDEO_SCREEN = "User exit video screen";
    public static final String GA_SCREEN_VIEW_LIVE_STREAM = "View Live Stream";
    public static final String GA_CATEGORY_P2P_STREAMING = "P2P Streaming";
    public static final String GA_CATEGORY_USER_ACTION = "User Action";

    public static final String GA_LABEL_OTHERS = "Others";
    public static final String GA_LABEL_GO_TO_TIMELINE = "Go to timeline";
    public static final String GA_LABEL_BACK_TO_CAM_LIST = "Back to camera list";

    /**
     * In mode 1 with an RMC channel of type 2 this returns "PR_To_PS/Streaming/User exit video
     * screen", and a null client gives "Unknown/Streaming/User exit video screen". In an unlisted
     * mode whose channel type is not 0, 1 or 2, the action stays null and null is returned.
     */
    public static String getExitVideoScreenEventAction(P2pClient p2pClient) {
        String eventAction = null;
        if( p2pClient != null ){
            // P2P modes: 0 = PL, 1 = PR, 2 = PS
            switch ( p2pClient.getP2pMode() ){
                case 0:
                    eventAction ="PL";
                    break;
                case 1:
                    if(p2pClient.getRmcChannel() != null
                            && p2pClient.getRmcChannel().getRmcChannelType() == 2){
                        eventAction = "PR_To_PS";
                    }
                    else{
                        eventAction = "PR";
                    }
                    break;
                case 2:
                    eventAction = "PS";
                    break;
                // For any other mode the name falls back to the RMC channel type, or to "Unknown"
                // when there is no channel.
                default:
                    if( p2pClient.getRmcChannel() == null){
                        eventAction = "Unknown";
                    }
                    else{
                        // RMC channel types: 0 = PL, 1 = PR, 2 = PS
                        switch ( p2pClient.getRmcChannel().getRmcChannelType() ){
                            case 0:
                                eventAction ="PL";
                                break;
                            case 2:
                                eventAction ="PS";
                                break;
                            case 1:
                                eventAction = "PR";
                                break;
                        }
                    }
                    break;
            }
        }
        else{
            eventAction = "Unknown";
        }

        // The action is null only in the unmatched channel type case. The guard returns null
        // rather than "null/Streaming/...".
        if(eventAction != null){
            eventAction +="/Streaming/"+GA_ACTION_EXIT_VIDEO_SCREEN;
        }
        return eventAction;
    }

    /**
     * networkType true means mobile data. Firmware and reason are added only when non-empty, so
     * ("PS", "M1", false, "", "Timeout") gives "PS/M1/Wi-Fi/Timeout". A null rmcType or modelId
     * shows up as the text "null".
     */
    public static String getExitVideoScreenLabel(String rmcType, String modelId, boolean networkType, String cameraFwVersion, String reason) {
        String eventLabel = rmcType+"/"+modelId+"/"+(networkType ? "Mobile Data" : "Wi-Fi") ;
        if(!TextUtils.isEmpty(cameraFwVersion)){
            eventLabel += "/"+cameraFwVersion;
        }
        if( !TextUtils.isEmpty(reason)){
            eventLabel += "/"+reason;
        }
        return eventLabel;
    }

    /**
     * For example, ("PL", false) gives "PL/Streaming/Fail".
     */
    public static String getStreamingAction(String rmcType, boolean success) {
        String eventAction = rmcType+"/Streaming" + (success ? "/Success": "/Fail");
        return eventAction;
    }

    /**
     * Firmware is always included, before the network type, so a null or empty firmware still
     * leaves a segment. Only reason is optional: ("PR", "M1", "1.0", true, true, null) gives
     * "PR/M1/1.0/Mobile Data/success".
     */
    public static String getStreamingLabel(String rmcType, String modelId, String cameraFwVersion, boolean networkType, boolean success, String reason) {
        String eventLabel = rmcType+"/"+modelId+"/"+cameraFwVersion+"/"+(networkType ? "Mobile Data" : "Wi-Fi") +"/"+(success?"success":"fail");
        if( !TextUtils.isEmpty(reason)){
            eventLabel += "/"+reason;
        }
        return eventLabel;
    }

    /**
     * Upper bounds are inclusive: 5000 gives "lower5s", 5001 gives "lower15s", and anything above
     * 90000 gives "higher90s". Zero and negative values fall in "lower5s".
     */
    public static String getCameraViewTime(long timeValue) {
        String  cameraViewTime;
        if(timeValue <=5000){
            cameraViewTime = "lower5s";
        }
        else if(timeValue > 5000 && timeValue <=15000){
            cameraViewTime = "lower15s";
        }
        else if(timeValue > 15000 && timeValue <=30000){
            cameraViewTime = "lower30s";
        }
        else if(timeValue > 30000 && timeValue <=60000){
            cameraViewTime = "lower60s";
        }
        else if(timeValue > 60000 && timeValue <=90000){
            cameraViewTime = "lower90s";
        }
        else{
            cameraViewTime = "higher90s";
        }
        return cameraViewTime;
    }

    /**
     * Buckets are whole seconds with exclusive upper bounds, clamped at both ends. Anything below
     * 4000 is "3s" (including 0 and negatives), 4500 is "4s", 8999 is "8s", and 9000 or more is
     * "9s".
     */
    public static String getP2pInitTime(long timeValue) {
        String initTime = timeValue < 4000? "3s" :
                timeValue < 5000? "4s" :
                        timeValue < 6000? "5s" :
                                timeValue < 7000? "6s" :
                                        timeValue < 8000? "7s" :
                                                timeValue < 9000? "8s" : "9s";
        return  initTime;
    }

    /**
     * Uses the same buckets as getCameraViewTime plus a "lower3s" bucket for up to 3000 ms, so
     * 3000 gives "lower3s" and 3001 gives "lower5s".
     */
    public static String getUserExitScreenTime(long timeValue) {
        String  exitScreenTime ;
        if(timeValue <=3000){
            exitScreenTime = "lower3s";
        }
        else if(timeValue > 3000 && timeValue <=5000){
            exitScreenTime = "lower5s";
        }
        else if(timeValue > 5000 && timeValue <=15000){
            exitScreenTime = "lower15s";
        }
        else if(timeValue > 15000 && timeValue <=30000){
            exitScreenTime = "lower30s";
        }
        else if(timeValue > 30000 && timeValue <=60000){
            exitScreenTime = "lower60s";
        }
        else if(timeValue > 60000 && timeValue <=90000){
            exitScreenTime = "lower90s";
        }
        else{
            exitScreenTime = "higher90s";
        }
        return exitScreenTime;
    }
}
