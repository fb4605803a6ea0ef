// Stand-in for Google Play services: com.google.android.gms.common.api.Status (status code of a result, e.g. a sign-in).
package com.google.android.gms.common.api;

public final class Status {

    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int SIGN_IN_CANCELLED = 12501;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        String name;
        switch (statusCode) {
            case SUCCESS: name = "SUCCESS"; break;
            case INTERNAL_ERROR: name = "INTERNAL_ERROR"; break;
            case SIGN_IN_CANCELLED: name = "SIGN_IN_CANCELLED"; break;
            default: name = "unknown status code: " + statusCode;
        }
        return "Status{statusCode=" + name + ", resolution=null}";
    }
}
