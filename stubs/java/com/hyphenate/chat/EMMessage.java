/*
 * Stand-in for com.hyphenate.chat.EMMessage of the Hyphenate chat SDK, which no registry serves:
 * a text or command message from one user to a user or a group. Each side keeps its own copy;
 * the receiver's copy is unread until its conversation is read.
 */
package com.hyphenate.chat;

public class EMMessage {
    public enum Type { TXT, CMD }

    public enum ChatType { Chat, GroupChat }

    private final Type type;
    private final long msgTime;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    volatile boolean unread;

    private EMMessage(Type type, long msgTime) {
        this.type = type;
        this.msgTime = msgTime;
    }

    /** A message from the logged-in user; set its receiver with setTo and its body with addBody. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, System.currentTimeMillis());
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /** The receiver's own copy, unread. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, msgTime);
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.body = body;
        copy.unread = true;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }
}
