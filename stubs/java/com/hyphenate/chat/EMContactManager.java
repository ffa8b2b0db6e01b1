/*
 * Stand-in for com.hyphenate.chat.EMContactManager of the Hyphenate chat SDK, which no registry
 * serves. The logged-in user's friend requests, contacts and black list, kept by ChatServer:
 * addContact leaves a request the other user accepts or declines; both sides hear of it through
 * their EMContactListener (now when logged in here, else at their next login). A request from a
 * user on the receiver's black list is dropped.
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
            if (client.server.blackList(username).contains(me)) {
                return;
            }
            client.server.friendRequests(username).put(me, reason);
        }
        client.tell(username, () -> notify(l -> l.onContactInvited(me, reason)));
    }

    public void acceptInvitation(String username) {
        String me = client.loggedInUser();
        takeRequest(me, username);
        synchronized (client.server) {
            client.server.contacts(me).add(username);
            client.server.contacts(username).add(me);
        }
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
        synchronized (client.server) {
            client.server.contacts(me).remove(username);
            client.server.contacts(username).remove(me);
        }
        client.tell(username, () -> notify(l -> l.onContactDeleted(me)));
    }

    public List<String> getAllContactsFromServer() {
        return copy(false);
    }

    public void addUserToBlackList(String username) {
        String me = client.loggedInUser();
        synchronized (client.server) {
            client.server.blackList(me).add(username);
        }
    }

    public List<String> getBlackListUsernames() {
        return copy(true);
    }

    private List<String> copy(boolean blackList) {
        String me = client.getCurrentUser();
        if (me == null) {
            return new ArrayList<>();
        }
        synchronized (client.server) {
            return new ArrayList<>(blackList ? client.server.blackList(me) : client.server.contacts(me));
        }
    }
}
