// Stand-in for the YouTube Android Player API's YouTubePlayer (a jar from Google, never served):
// the player callbacks the app's intro video code implements. Nothing here plays video.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Whatever initialises a player (a view or fragment showing it). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Loads the video's thumbnail without starting it. */
    void cueVideo(String videoId);
}
