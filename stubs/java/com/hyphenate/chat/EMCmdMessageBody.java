/*
 * Stand-in for com.hyphenate.chat.EMCmdMessageBody of the Hyphenate chat SDK, which no registry
 * serves: the action of a command message (delivered to listeners, kept in no conversation).
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
