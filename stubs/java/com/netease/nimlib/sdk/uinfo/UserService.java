// Stand-in for the NIM SDK: user info service (answered locally by NIMClient).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    List<NimUserInfo> getUserInfoList(List<String> accounts);

    /** Sets the logged-in account's nickname and avatar. */
    InvocationFuture<Void> updateUserInfo(String name, String avatar);
}
