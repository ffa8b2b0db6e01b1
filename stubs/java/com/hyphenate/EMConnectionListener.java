/*
 * Stand-in for com.hyphenate.EMConnectionListener of the Hyphenate chat SDK, which no registry
 * serves. Told when this device's session starts and when the server ends it (an EMError code).
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
