/*
 * Keeps a Facebook LoginResult's access token and its recently granted and denied permissions. It
 * also holds a user mail and a business token, which only their setters fill after construction.
 */
package com.belvitec.innotechgamesdk.model;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;

import java.util.Set;

public class FBLoginResult {
    private AccessToken accessToken;
    private Set<String> recentlyGrantedPermissions;
    private Set<String> recentlyDeniedPermissions;
    private String usermail;
    private String tokenForBusiness;

    /**
     * Reads only the token and the two permission sets, so a null loginResult throws a
     * NullPointerException here. usermail and tokenForBusiness stay null.
     */
    public FBLoginResult(LoginResult loginResult) {
        this.accessToken = loginResult.getAccessToken();
        this.recentlyGrantedPermissions = loginResult.getRecentlyGrantedPermissions();
        this.recentlyDeniedPermissions = loginResult.getRecentlyDeniedPermissions();
    }

    public void setUsermail(String usermail) {
        this.usermail = usermail;
    }

    public String getUsermail() {
        return this.usermail;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Replaces the token taken from the LoginResult and leaves the permission sets unchanged.
     */
    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }

    public void setRecentlyGrantedPermissions(Set<String> recentlyGrantedPermissions) {
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return recentlyDeniedPermissions;
    }

    public void setRecentlyDeniedPermissions(Set<String> recentlyDeniedPermissions) {
        this.recentlyDeniedPermissions = recentlyDeniedPermissions;
    }

    /**
     * Null unless setTokenForBusiness has been called, because the constructor does not read it
     * from the LoginResult.
     */
    public String getTokenForBusiness() {
        return tokenForBusiness;
    }

    public void setTokenForBusiness(String tokenForBusiness) {
        this.tokenForBusiness = tokenForBusiness;
    }


}
