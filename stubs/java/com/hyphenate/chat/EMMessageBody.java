/*
 * Stand-in for com.hyphenate.chat.EMMessageBody of the Hyphenate chat SDK, which no registry
 * serves: the content of an EMMessage.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
