/*
 * Stand-in for com.hyphenate.EMGroupChangeListener of the Hyphenate chat SDK, which no registry
 * serves. Told of group invitations and join requests that concern the logged-in user.
 */
package com.hyphenate;

public interface EMGroupChangeListener {
    /** Someone invites the logged-in user into a group. */
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    /** Someone asks to join a group the logged-in user owns. */
    void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason);

    /** The owner let the logged-in user into the group. */
    void onRequestToJoinAccepted(String groupId, String groupName, String accepter);

    /** The owner turned the logged-in user's request down. */
    void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason);

    /** A user the logged-in user invited joined the group. */
    void onInvitationAccepted(String groupId, String invitee, String reason);

    /** A user the logged-in user invited turned the invitation down. */
    void onInvitationDeclined(String groupId, String invitee, String reason);

    /** The invitation was accepted at once because EMOptions auto-accepts group invitations. */
    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
}
