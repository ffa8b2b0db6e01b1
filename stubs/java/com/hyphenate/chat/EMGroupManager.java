/*
 * Stand-in for com.hyphenate.chat.EMGroupManager of the Hyphenate chat SDK, which no registry
 * serves. The logged-in user's groups, kept by ChatServer: a member invites users (inviteUser), the
 * invitee accepts or declines; the owner accepts or declines a user's request to join. Each side
 * hears of it through its EMGroupChangeListeners (now when logged in here, else at its next login).
 * An invitation that reaches this device joins at once when EMOptions auto-accepts group
 * invitations. Test hook: createGroup, since the app itself makes no groups.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EMGroupManager {
    private final EMClient client;
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();
    private int lastGroupId;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    private void notify(Consumer<EMGroupChangeListener> event) {
        for (EMGroupChangeListener listener : listeners) {
            event.accept(listener);
        }
    }

    /** Groups live in memory: there is nothing to load. */
    public void loadAllGroups() {
    }

    /** The groups the logged-in user is a member of. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<>();
        String me = client.getCurrentUser();
        synchronized (client.server) {
            for (EMGroup group : client.server.groups.values()) {
                if (group.members.contains(me)) {
                    mine.add(group);
                }
            }
        }
        return mine;
    }

    public EMGroup getGroup(String groupId) {
        synchronized (client.server) {
            return client.server.groups.get(groupId);
        }
    }

    private EMGroup existing(String groupId) {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new IllegalArgumentException("no group " + groupId);
        }
        return group;
    }

    /** Test hook: a group owned by the logged-in user, who invites the given members into it. */
    public EMGroup createGroup(String groupName, String[] members, String reason) {
        String me = client.loggedInUser();
        EMGroup group;
        synchronized (client.server) {
            group = new EMGroup(String.valueOf(++lastGroupId), groupName, me);
            client.server.groups.put(group.getGroupId(), group);
        }
        inviteUser(group.getGroupId(), members, reason);
        return group;
    }

    public void inviteUser(String groupId, String[] usernames, String reason) {
        String me = client.loggedInUser();
        EMGroup group = existing(groupId);
        for (String invitee : usernames) {
            synchronized (client.server) {
                if (!group.members.contains(me)) {
                    throw new IllegalStateException(me + " is not in group " + groupId);
                }
                if (group.members.contains(invitee)) {
                    continue;
                }
                client.server.groupInvitations(invitee).put(groupId, new String[] {me, reason});
            }
            client.tell(invitee, () -> invitationArrived(group, me, reason));
        }
    }

    private void invitationArrived(EMGroup group, String inviter, String reason) {
        if (client.getOptions().isAutoAcceptGroupInvitation()) {
            acceptInvitation(group.getGroupId(), inviter);
            notify(l -> l.onAutoAcceptInvitationFromGroup(group.getGroupId(), inviter, reason));
        } else {
            notify(l -> l.onInvitationReceived(group.getGroupId(), group.getGroupName(), inviter, reason));
        }
    }

    public EMGroup acceptInvitation(String groupId, String inviter) {
        String me = client.loggedInUser();
        EMGroup group = existing(groupId);
        String reason = takeInvitation(me, groupId, inviter);
        synchronized (client.server) {
            group.members.add(me);
        }
        client.tell(inviter, () -> notify(l -> l.onInvitationAccepted(groupId, me, reason)));
        return group;
    }

    public void declineInvitation(String groupId, String inviter, String reason) {
        String me = client.loggedInUser();
        takeInvitation(me, groupId, inviter);
        client.tell(inviter, () -> notify(l -> l.onInvitationDeclined(groupId, me, reason)));
    }

    /** Removes the pending invitation and gives its reason. */
    private String takeInvitation(String invitee, String groupId, String inviter) {
        synchronized (client.server) {
            String[] invitation = client.server.groupInvitations(invitee).get(groupId);
            if (invitation == null || !invitation[0].equals(inviter)) {
                throw new IllegalStateException("no invitation from " + inviter + " to group " + groupId);
            }
            client.server.groupInvitations(invitee).remove(groupId);
            return invitation[1];
        }
    }

    public void acceptApplication(String username, String groupId) {
        EMGroup group = owned(groupId);
        synchronized (client.server) {
            group.members.add(username);
        }
        String me = group.getOwner();
        client.tell(username, () -> notify(l -> l.onRequestToJoinAccepted(groupId, group.getGroupName(), me)));
    }

    public void declineApplication(String username, String groupId, String reason) {
        EMGroup group = owned(groupId);
        String me = group.getOwner();
        client.tell(username, () -> notify(l -> l.onRequestToJoinDeclined(groupId, group.getGroupName(), me, reason)));
    }

    /** The owner's side of a request to join. */
    private EMGroup owned(String groupId) {
        String me = client.loggedInUser();
        EMGroup group = existing(groupId);
        if (!group.getOwner().equals(me)) {
            throw new IllegalStateException(me + " does not own group " + groupId);
        }
        return group;
    }
}
