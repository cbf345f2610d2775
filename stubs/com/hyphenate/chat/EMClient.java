// Stand-in for the Hyphenate (Easemob) IM SDK's EMClient: a client of an in-process IM service that routes for
// real between every EMClient of this process. getInstance() is the app's client; new EMClient() makes another
// one, so a test can play the other side (a teacher sending homework, an @-mention, a command).
//
// The service keeps accounts (createAccount), who is logged in on which client, the push token bound to each
// user and the groups that messages were sent to. Every callback (login results, messages, read acks) is
// delivered in order on one process-wide daemon thread, never inside the caller's call.
//
// Login errors: 200 this client is already logged in, 202 wrong password or empty token, 204 no such user.
// loginWithToken takes any non-empty token (tokens are issued by the app's backend, which is not checked here).
// A user logging in on a second client logs the first one out. Group messages reach every other logged-in client
// (the process is one school: every user is in every group).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {

    static final Object LOCK = new Object();
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    static final Map<String, EMClient> ONLINE = new HashMap<>();
    private static final Map<String, String> PUSH_TOKENS = new HashMap<>();
    static final Set<String> GROUPS = new LinkedHashSet<>();
    private static final ExecutorService DISPATCHER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "em-dispatcher");
        thread.setDaemon(true);
        return thread;
    });

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    volatile String currentUser;

    public EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    static void post(Runnable callback) {
        DISPATCHER.execute(() -> {
            try {
                callback.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    /** Registers a user with a password on the service. */
    public void createAccount(String username, String pwd) {
        synchronized (LOCK) {
            if (ACCOUNTS.containsKey(username)) {
                throw new IllegalStateException("user already exist: " + username);
            }
            ACCOUNTS.put(username, pwd);
        }
    }

    public void login(String username, String pwd, EMCallBack callback) {
        post(() -> {
            int error;
            synchronized (LOCK) {
                if (currentUser != null) {
                    error = 200;
                } else if (!ACCOUNTS.containsKey(username)) {
                    error = 204;
                } else if (!ACCOUNTS.get(username).equals(pwd)) {
                    error = 202;
                } else {
                    goOnline(username);
                    error = 0;
                }
            }
            answer(callback, error);
        });
    }

    public void loginWithToken(String username, String token, EMCallBack callback) {
        post(() -> {
            int error;
            synchronized (LOCK) {
                if (currentUser != null) {
                    error = 200;
                } else if (username == null || username.isEmpty() || token == null || token.isEmpty()) {
                    error = 202;
                } else {
                    goOnline(username);
                    error = 0;
                }
            }
            answer(callback, error);
        });
    }

    private void goOnline(String username) {
        EMClient older = ONLINE.put(username, this);
        if (older != null && older != this) {
            older.currentUser = null;
        }
        currentUser = username;
    }

    private static void answer(EMCallBack callback, int error) {
        if (error == 0) {
            callback.onSuccess();
        } else {
            callback.onError(error, error == 200 ? "User is already login" : error == 204 ? "User dosn't exist"
                    : "Invalid username or password");
        }
    }

    /** Goes offline; with unbindToken the user's push token is dropped too. Returns 0 (no error). */
    public int logout(boolean unbindToken) {
        synchronized (LOCK) {
            if (currentUser != null) {
                if (ONLINE.get(currentUser) == this) {
                    ONLINE.remove(currentUser);
                }
                if (unbindToken) {
                    PUSH_TOKENS.remove(currentUser);
                }
                currentUser = null;
            }
        }
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** Binds the device's Huawei push token to the logged-in user (for offline pushes). */
    public void sendHMSPushTokenToServer(String token) {
        synchronized (LOCK) {
            if (currentUser != null) {
                PUSH_TOKENS.put(currentUser, token);
            }
        }
    }

    /** The push token bound to a user, or null. */
    public String getPushToken(String username) {
        synchronized (LOCK) {
            return PUSH_TOKENS.get(username);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Logged-in clients other than this one that a message to `to` reaches. */
    List<EMClient> receivers(EMMessage message) {
        List<EMClient> result = new ArrayList<>();
        synchronized (LOCK) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                GROUPS.add(message.getTo());
                for (EMClient client : ONLINE.values()) {
                    if (client != this) result.add(client);
                }
            } else if (ONLINE.get(message.getTo()) != null) {
                result.add(ONLINE.get(message.getTo()));
            }
        }
        return result;
    }
}
