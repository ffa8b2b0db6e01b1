/*
 * Stand-in for com.hyphenate.chat.EMClient of the Hyphenate chat SDK, which no registry serves.
 * One device's client of a small chat server kept in memory (ChatServer): login sets the current
 * user (an account is made at its first login, as the school server would register each user),
 * logout clears it, and the managers act for the current user. Notices for a user who is not
 * logged in here wait and reach the listeners when that user logs in.
 * Callbacks and listeners run on the calling thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    ChatServer server = new ChatServer();
    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private EMChatManager chatManager = new EMChatManager(this);
    private EMContactManager contactManager = new EMContactManager(this);
    private EMGroupManager groupManager = new EMGroupManager(this);
    private final EMCallManager callManager = new EMCallManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** Starts the process's chat afresh: an empty server, nobody logged in, no listeners. */
    public void init(Context context, EMOptions options) {
        synchronized (this) {
            server = new ChatServer();
            this.options = options;
            currentUser = null;
            connectionListeners.clear();
            chatManager = new EMChatManager(this);
            contactManager = new EMContactManager(this);
            groupManager = new EMGroupManager(this);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        int error = 0;
        String message = null;
        synchronized (server) {
            if (TextUtils.isEmpty(username)) {
                error = EMError.INVALID_USER_NAME;
                message = "invalid user name";
            } else if (TextUtils.isEmpty(password)) {
                error = EMError.INVALID_PASSWORD;
                message = "invalid password";
            } else if (currentUser != null) {
                error = EMError.USER_ALREADY_LOGIN;
                message = "already logged in as " + currentUser;
            } else if (server.removedUsers.contains(username)) {
                error = EMError.USER_NOT_FOUND;
                message = "user not found";
            } else {
                String known = server.passwords.putIfAbsent(username, password);
                if (known != null && !known.equals(password)) {
                    error = EMError.USER_AUTHENTICATION_FAILED;
                    message = "wrong password";
                } else {
                    currentUser = username;
                }
            }
        }
        if (error != 0) {
            callback.onError(error, message);
            return;
        }
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        List<Runnable> notices;
        synchronized (server) {
            notices = server.takeWaiting(username);
        }
        for (Runnable notice : notices) {
            notice.run();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Nothing here shows chat nicks: the update succeeds for a logged-in user. */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /**
     * Test hook: the server ends this device's session with the given code,
     * EMError.USER_LOGIN_ANOTHER_DEVICE (the user logged in elsewhere) or EMError.USER_REMOVED
     * (the account was deleted: it can no longer log in).
     */
    public void dropConnection(int error) {
        String user = currentUser;
        if (user == null) {
            return;
        }
        if (error == EMError.USER_REMOVED) {
            synchronized (server) {
                server.removedUsers.add(user);
            }
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    /** The current user, for calls that need one. */
    String loggedInUser() {
        String user = currentUser;
        if (user == null) {
            throw new IllegalStateException("not logged in");
        }
        return user;
    }

    /** Hands a notice to the user now when logged in here, else when that user logs in. */
    void tell(String user, Runnable notice) {
        if (user.equals(currentUser)) {
            notice.run();
        } else {
            synchronized (server) {
                server.keep(user, notice);
            }
        }
    }
}
