package com.telvetra.base;

import com.telvetra.data.local.sp.UserInfoCache;

/**
 * The logged-in user as seen by BaseActivity and BaseFragment. Java on purpose: Kotlin callers may
 * then use both {@code token} / {@code getToken()} and {@code userInfo} / {@code getUserInfo()}.
 */
public interface IUserInfoHolder {

    default UserInfoCache getUserInfo() {
        return UserInfoCache.getInstance();
    }

    /**
     * "" when nobody is logged in.
     */
    default String getToken() {
        String token = getUserInfo().getToken();
        return token == null ? "" : token;
    }
}
