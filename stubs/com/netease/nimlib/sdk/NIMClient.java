// Stand-in for the NetEase NIM SDK's NIMClient (IM service: login and services; not rebuilt). The service is kept in
// the process: each NIMClient is one logged-in device, getService() serves the app's own client, and a test may log
// in more clients (another user, or the same account on another device) to play the other side.
// - Login: a client that logs in with an account already online on a device of the same type kicks that one out
//   (its online-status observers get KICKOUT and it goes offline); a device of another type stays online and is
//   reported to the account's other clients (observeOtherClients) whenever that list changes.
// - Every answer comes on the main thread, after the request, as the SDK posts it.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;

import java.util.ArrayList;
import java.util.List;

public final class NIMClient {

    public static final int TYPE_ANDROID = 1;
    public static final int TYPE_PC = 4;

    static final List<NIMClient> sOnline = new ArrayList<>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static NIMClient sCurrent;

    public final String account;
    public final int clientType;
    public final AuthService auth = new AuthService(this);
    public final AuthServiceObserver authObserver = new AuthServiceObserver();
    public final TeamService team = new TeamService(this);
    public final TeamServiceObserver teamObserver = new TeamServiceObserver();
    public final MsgService msg = new MsgService(this);
    public final MsgServiceObserver msgObserver = new MsgServiceObserver();
    public final AVChatManager avChat = new AVChatManager(this);
    public final RTSManager2 rts = new RTSManager2(this);

    /** Logs a client of this process in. */
    public NIMClient(String account, int clientType) {
        this.account = account;
        this.clientType = clientType;
        for (NIMClient other : new ArrayList<>(sOnline)) {
            if (other.account.equals(account) && other.clientType == clientType) {
                other.goOffline(StatusCode.KICKOUT);
            }
        }
        sOnline.add(this);
        otherClientsChanged(account);
    }

    /** Logs the app in with the account; until then it is logged in as "local". */
    public static void login(String account) {
        if (sCurrent != null) {
            sCurrent.goOffline(StatusCode.LOGINING);
        }
        sCurrent = new NIMClient(account, TYPE_ANDROID);
    }

    public static NIMClient current() {
        if (sCurrent == null) {
            login("local");
        }
        return sCurrent;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) current().service(clazz);
    }

    public Object service(Class<?> clazz) {
        if (clazz == AuthService.class) return auth;
        if (clazz == AuthServiceObserver.class) return authObserver;
        if (clazz == TeamService.class) return team;
        if (clazz == TeamServiceObserver.class) return teamObserver;
        if (clazz == MsgService.class) return msg;
        if (clazz == MsgServiceObserver.class) return msgObserver;
        throw new IllegalArgumentException("no service " + clazz);
    }

    public static List<NIMClient> online() {
        return new ArrayList<>(sOnline);
    }

    public boolean isOnline() {
        return sOnline.contains(this);
    }

    public void goOffline(StatusCode code) {
        if (sOnline.remove(this)) {
            avChat.leaveRoom2(null, null);
            rts.leaveAll();
            post(() -> authObserver.statusChanged(code));
            otherClientsChanged(account);
        }
    }

    private static void otherClientsChanged(String account) {
        for (NIMClient client : sOnline) {
            if (!client.account.equals(account)) continue;
            List<OnlineClient> others = new ArrayList<>();
            for (NIMClient other : sOnline) {
                if (other != client && other.account.equals(account)) others.add(new OnlineClient(other.clientType));
            }
            post(() -> client.authObserver.otherClientsChanged(others));
        }
    }

    public static void post(Runnable r) {
        sMain.post(r);
    }

    /** Answers a request: the callback's onSuccess with the value, or onFailed with the code when it is not 200. */
    public static <T> void answer(RequestCallback<T> callback, int code, T value) {
        if (callback == null) return;
        post(() -> {
            if (code == 200) callback.onSuccess(value);
            else callback.onFailed(code);
        });
    }
}
