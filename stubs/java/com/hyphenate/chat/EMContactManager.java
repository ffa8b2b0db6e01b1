/*
 * Stand-in for com.hyphenate.chat.EMContactManager of the Hyphenate chat SDK, which no registry
 * serves. The logged-in user's friend requests, kept by ChatServer: addContact leaves a request
 * the other user accepts or declines; both sides hear of it, and of a deleted contact, through
 * their EMContactListener (now when logged in here, else at their next login). The contact list
 * itself is the school server's. Nothing in the app black-lists anyone, so the black list stays
 * empty.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EMContactManager {
    private final EMClient client;
    private volatile EMContactListener listener;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    private void notify(Consumer<EMContactListener> event) {
        EMContactListener current = listener;
        if (current != null) {
            event.accept(current);
        }
    }

    public void addContact(String username, String reason) {
        String me = client.loggedInUser();
        if (username.equals(me)) {
            throw new IllegalArgumentException("cannot add oneself");
        }
        synchronized (client.server) {
            client.server.friendRequests(username).put(me, reason);
        }
        client.tell(username, () -> notify(l -> l.onContactInvited(me, reason)));
    }

    public void acceptInvitation(String username) {
        String me = client.loggedInUser();
        takeRequest(me, username);
        client.tell(username, () -> notify(l -> {
            l.onFriendRequestAccepted(me);
            l.onContactAdded(me);
        }));
        notify(l -> l.onContactAdded(username));
    }

    public void declineInvitation(String username) {
        String me = client.loggedInUser();
        takeRequest(me, username);
        client.tell(username, () -> notify(l -> l.onFriendRequestDeclined(me)));
    }

    private void takeRequest(String me, String from) {
        synchronized (client.server) {
            if (!client.server.friendRequests(me).containsKey(from)) {
                throw new IllegalStateException("no friend request from " + from);
            }
            client.server.friendRequests(me).remove(from);
        }
    }

    public void deleteContact(String username) {
        String me = client.loggedInUser();
        client.tell(username, () -> notify(l -> l.onContactDeleted(me)));
    }

    public List<String> getBlackListUsernames() {
        return new ArrayList<>();
    }
}
