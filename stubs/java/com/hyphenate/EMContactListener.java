/*
 * Stand-in for com.hyphenate.EMContactListener of the Hyphenate chat SDK, which no registry
 * serves. Told of friend requests and contact changes that concern the logged-in user.
 */
package com.hyphenate;

public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
