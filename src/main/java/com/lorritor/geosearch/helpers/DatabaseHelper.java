package com.lorritor.geosearch.helpers;

import io.realm.Realm;

/**
 * This class initalizes Realm.
 */

public class DatabaseHelper {

    public static Realm init() {
        return Realm.getDefaultInstance();
    }

}
