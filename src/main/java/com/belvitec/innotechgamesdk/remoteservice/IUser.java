/*
 * Contract with a single method that starts a user login.
 */
package com.belvitec.innotechgamesdk.remoteservice;

public interface IUser {
    void login();
}
