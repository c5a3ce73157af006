// Stand-in for Realm's schema field attributes (io.realm.FieldAttribute).
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
