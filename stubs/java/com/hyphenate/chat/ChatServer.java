/*
 * Part of the stand-in for the Hyphenate chat SDK (com.hyphenate.*), which no registry serves:
 * the chat server's side, kept in memory for the life of the process. It holds the accounts and,
 * per user, the conversations, pending friend and group requests, and the
 * notices that wait until that user logs in on this device. Every change is made under its lock.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatServer {
    final Map<String, String> passwords = new HashMap<>();
    final Set<String> removedUsers = new LinkedHashSet<>();
    final Map<String, EMGroup> groups = new LinkedHashMap<>();
    /** invitee -> (inviter -> reason) */
    private final Map<String, Map<String, String>> friendRequests = new HashMap<>();
    /** invitee -> (groupId -> {inviter, reason}) */
    private final Map<String, Map<String, String[]>> groupInvitations = new HashMap<>();
    /** user -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    /** user -> notices kept until that user logs in here */
    private final Map<String, List<Runnable>> waiting = new HashMap<>();

    Map<String, String> friendRequests(String invitee) {
        return friendRequests.computeIfAbsent(invitee, k -> new LinkedHashMap<>());
    }

    Map<String, String[]> groupInvitations(String invitee) {
        return groupInvitations.computeIfAbsent(invitee, k -> new LinkedHashMap<>());
    }

    Map<String, EMConversation> conversations(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        return conversations(user).computeIfAbsent(id, k -> new EMConversation(id, type));
    }

    void keep(String user, Runnable notice) {
        waiting.computeIfAbsent(user, k -> new ArrayList<>()).add(notice);
    }

    List<Runnable> takeWaiting(String user) {
        List<Runnable> notices = waiting.remove(user);
        return notices == null ? new ArrayList<Runnable>() : notices;
    }
}
