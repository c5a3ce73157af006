// Stand-in for Realm's list field (io.realm.RealmList): a plain list; objects in it are stored
// with their owner.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
