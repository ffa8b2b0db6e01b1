/*
 * Stand-in for com.hyphenate.chat.EMChatManager of the Hyphenate chat SDK, which no registry
 * serves. sendMessage keeps a text message in the sender's conversation and an unread copy in
 * each receiver's (a group's members but the sender);
 * each copy, text or command, reaches the message listeners when its receiver is logged in here,
 * else when that receiver logs in. The reads are the logged-in user's (empty when nobody is).
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Conversations live in memory: there is nothing to load. */
    public void loadAllConversations() {
    }

    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(client.loggedInUser());
        }
        String from = message.getFrom();
        String to = message.getTo();
        if (to == null) {
            throw new IllegalArgumentException("message has no receiver");
        }
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        EMConversation.EMConversationType type = group
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        boolean text = message.getType() == EMMessage.Type.TXT;
        Map<String, EMMessage> copies = new LinkedHashMap<>();
        ChatServer server = client.server;
        synchronized (server) {
            List<String> receivers = new ArrayList<>();
            if (group) {
                EMGroup target = server.groups.get(to);
                if (target == null || !target.members.contains(from)) {
                    throw new IllegalArgumentException(from + " is not in group " + to);
                }
                receivers.addAll(target.members);
                receivers.remove(from);
            } else {
                receivers.add(to);
            }
            if (text) {
                server.conversation(from, to, type).add(message);
            }
            for (String receiver : receivers) {
                EMMessage copy = message.copyForReceiver();
                copies.put(receiver, copy);
                if (text) {
                    server.conversation(receiver, group ? to : from, type).add(copy);
                }
            }
        }
        for (Map.Entry<String, EMMessage> entry : copies.entrySet()) {
            List<EMMessage> delivered = Collections.singletonList(entry.getValue());
            client.tell(entry.getKey(), () -> {
                for (EMMessageListener listener : listeners) {
                    if (text) {
                        listener.onMessageReceived(delivered);
                    } else {
                        listener.onCmdMessageReceived(delivered);
                    }
                }
            });
        }
    }

    /** The logged-in user's conversation with a user or in a group, or null when there is none. */
    public EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        if (user == null) {
            return null;
        }
        synchronized (client.server) {
            return client.server.conversations(user).get(id);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<>();
        }
        synchronized (client.server) {
            return new LinkedHashMap<>(client.server.conversations(user));
        }
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
