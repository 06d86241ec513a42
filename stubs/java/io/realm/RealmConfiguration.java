/*
 * Stand-in for io.realm.RealmConfiguration. Realm's Java library needs native code that can't load
 * here, and the version with Builder(Context) is not served. Plain stand-in: it only keeps the name.
 */
package io.realm;

import android.content.Context;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name;

        public Builder(Context context) {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
