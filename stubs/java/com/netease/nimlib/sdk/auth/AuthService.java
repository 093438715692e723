// Stand-in for the NIM SDK: login service (answered locally by NIMClient).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    boolean openLocalCache(String account);

    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
