/*
 * Stand-in for com.hyphenate.chat.EMTextMessageBody of the Hyphenate chat SDK, which no registry
 * serves: the text of a chat message.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
