/*
 * Stand-in for io.realm.Realm. Realm's Java library needs native code that can't load here, and the
 * version whose API the app uses is not served. Plain stand-in: the app only opens and closes the
 * default instance; it stores nothing in it.
 */
package io.realm;

public class Realm {
    private static RealmConfiguration defaultConfiguration;

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Returns a new instance (nothing is stored in it).
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }
}
