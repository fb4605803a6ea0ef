// Stand-in for the Facebook SDK: com.facebook.Profile (the signed-in user's public profile, and the current one).
package com.facebook;

public final class Profile {

    private static volatile Profile currentProfile;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
