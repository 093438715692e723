// Stand-in for the NIM SDK: friend list service (answered locally by NIMClient).
package com.netease.nimlib.sdk.friend;

import java.util.List;

public interface FriendService {
    List<String> getFriendAccounts();
}
