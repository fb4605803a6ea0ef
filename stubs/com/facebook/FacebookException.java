// Stand-in for the Facebook SDK: com.facebook.FacebookException (an error a Facebook login, dialog or request ended with).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
