// Stand-in for the NIM SDK entry point: the IM cloud is unreachable, so login is local and the services answer from an in-memory store.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {
    private static final String TAG = "NIMClient";

    private static StatusCode status = StatusCode.UNLOGIN;
    private static String account;
    /** Every message sent, oldest first. */
    private static final List<IMMessage> messages = new ArrayList<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new LocalAuthService());
        services.put(MsgService.class, new LocalMsgService());
        services.put(FriendService.class, new LocalFriendService());
        services.put(UserService.class, new LocalUserService());
    }

    /**
     * With a LoginInfo the saved account is logged in at once (locally).
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Log.i(TAG, "init appKey=" + options.appKey + " login=" + info);
        setLogin(info == null ? null : info.getAccount());
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public static StatusCode getStatus() {
        return status;
    }

    public static void toggleNotification(boolean on) {
        Log.i(TAG, "toggleNotification " + on);
    }

    private static void setLogin(String loginAccount) {
        account = loginAccount;
        status = loginAccount == null ? StatusCode.UNLOGIN : StatusCode.LOGINED;
    }

    private static <T> InvocationFuture<T> done(final T result) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(RequestCallback<T> callback) {
                callback.onSuccess(result);
            }
        };
    }

    private static class LocalAuthService implements AuthService {
        @Override
        public boolean openLocalCache(String cacheAccount) {
            Log.i(TAG, "openLocalCache " + cacheAccount);
            return !TextUtils.isEmpty(cacheAccount);
        }

        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            Log.i(TAG, "login " + info);
            setLogin(info.getAccount());
            return done(info);
        }

        @Override
        public void logout() {
            Log.i(TAG, "logout " + account);
            setLogin(null);
        }
    }

    private static class LocalMsgService implements MsgService {
        /**
         * Messages of the anchor's session older than the anchor (all, for an anchor with time 0) and not older
         * than toTime (no bound when 0), newest first. Only text is stored, so msgTypes is not applied.
         */
        @Override
        public InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, MsgTypeEnum[] msgTypes, boolean persist) {
            long fromTime = anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
            List<IMMessage> result = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && result.size() < limit; i--) {
                IMMessage message = messages.get(i);
                if (message.getSessionType() == anchor.getSessionType() && TextUtils.equals(message.getSessionId(), anchor.getSessionId())
                        && message.getTime() < fromTime && message.getTime() >= toTime) {
                    result.add(message);
                }
            }
            return done(result);
        }

        /**
         * One session per chat whose last message lies between the two times, newest first.
         */
        @Override
        public InvocationFuture<RecentSessionList> queryMySessionList(long minTimestamp, long maxTimestamp, int needLastMsg, int limit, int hasMore) {
            Map<String, IMMessage> lastMessages = new LinkedHashMap<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                IMMessage message = messages.get(i);
                String key = message.getSessionType() + "|" + message.getSessionId();
                if (!lastMessages.containsKey(key)) {
                    lastMessages.put(key, message);
                }
            }
            List<RecentSession> sessions = new ArrayList<>();
            for (IMMessage message : lastMessages.values()) {
                if (sessions.size() < limit && message.getTime() >= minTimestamp && message.getTime() <= maxTimestamp) {
                    sessions.add(new RecentSession(new Contact(message), needLastMsg == 1 ? message.getContent() : null));
                }
            }
            return done(new RecentSessionList(sessions));
        }

        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            Log.i(TAG, "sendMessage to " + message.getSessionType() + " " + message.getSessionId());
            messages.add(message);
            return done(null);
        }
    }

    /** No friend list can be fetched, and none is made locally. */
    private static class LocalFriendService implements FriendService {
        @Override
        public List<String> getFriendAccounts() {
            return new ArrayList<>();
        }
    }

    /** No user profiles can be fetched: the cache holds only the profiles this app updated. */
    private static class LocalUserService implements UserService {
        private final Map<String, NimUserInfo> infos = new HashMap<>();

        @Override
        public List<NimUserInfo> getUserInfoList(List<String> accounts) {
            List<NimUserInfo> result = new ArrayList<>();
            for (String item : accounts) {
                if (infos.containsKey(item)) {
                    result.add(infos.get(item));
                }
            }
            return result;
        }

        @Override
        public InvocationFuture<Void> updateUserInfo(final String name, final String avatar) {
            final String owner = account;
            infos.put(owner, new NimUserInfo() {
                public String getAccount() { return owner; }
                public String getName() { return name; }
                public String getAvatar() { return avatar; }
            });
            return done(null);
        }
    }

    /** A session row made from its last message; sent messages are read, so nothing is unread. */
    private static class Contact implements RecentContact {
        private final IMMessage last;

        Contact(IMMessage last) {
            this.last = last;
        }

        @Override
        public String getContactId() {
            return last.getSessionId();
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return last.getSessionType();
        }

        @Override
        public String getFromAccount() {
            return last.getFromAccount();
        }

        @Override
        public String getFromNick() {
            return null;
        }

        @Override
        public String getContent() {
            return last.getContent();
        }

        @Override
        public long getTime() {
            return last.getTime();
        }

        @Override
        public int getUnreadCount() {
            return 0;
        }
    }
}
