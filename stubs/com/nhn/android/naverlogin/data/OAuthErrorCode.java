// Stand-in for the Naver login SDK: com.nhn.android.naverlogin.data.OAuthErrorCode (the error a sign-in ended with).
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("user_cancel"),
    SERVER_ERROR_INVALID_REQUEST("invalid_request"),
    SERVER_ERROR_ACCESS_DENIED("access_denied");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
