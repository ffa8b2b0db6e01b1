/*
 * Stand-in for com.hyphenate.chat.EMOptions of the Hyphenate chat SDK, which no registry serves:
 * the device's chat options. EMGroupManager reads the auto-accept option when an invitation
 * reaches this device; the stand-in has no group exits or chat rooms for the other two to change.
 */
package com.hyphenate.chat;

public class EMOptions {
    private boolean autoAcceptGroupInvitation = true;

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    public boolean isAutoAcceptGroupInvitation() {
        return autoAcceptGroupInvitation;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
    }

    public void allowChatroomOwnerLeave(boolean value) {
    }
}
