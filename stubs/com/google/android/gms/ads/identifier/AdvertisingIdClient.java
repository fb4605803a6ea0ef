// Stand-in for Google Play services' AdvertisingIdClient (the device's advertising id); no Play services here.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the advertising id without Play services: a random UUID made on the first call and kept in
 * the app's SharedPreferences ("advertising_id_standin", key "id"), so it stays the same for the
 * install. Nothing goes to the network.
 */
public class AdvertisingIdClient {
    private static final String PREFS = "advertising_id_standin";
    private static final String KEY_ID = "id";

    public static final class Info {
        private final String advertisingId;

        public Info(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws Exception {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return new Info(id);
        }
    }
}
