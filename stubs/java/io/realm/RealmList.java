/*
 * Stand-in for io.realm.RealmList (Realm's native library can't load here). Plain stand-in: an
 * in-memory list.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
