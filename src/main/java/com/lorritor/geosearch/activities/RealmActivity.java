/*
 * Lets code reach an activity's Realm instance through getRealm.
 */
package com.lorritor.geosearch.activities;

import io.realm.Realm;

public interface RealmActivity {
    Realm getRealm();
}
