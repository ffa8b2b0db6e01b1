/*
 * Stand-in for com.hyphenate.chat.EMCallManager of the Hyphenate chat SDK, which no registry
 * serves. The app only sets the video call helper's adaptive-encoding flag; it makes no calls.
 */
package com.hyphenate.chat;

public class EMCallManager {
    private final EMVideoCallHelper videoCallHelper = new EMVideoCallHelper();

    public EMVideoCallHelper getVideoCallHelper() {
        return videoCallHelper;
    }

    public static class EMVideoCallHelper {
        /** There are no calls here for the flag to change. */
        public void setAdaptiveVideoFlag(boolean enabled) {
        }
    }
}
