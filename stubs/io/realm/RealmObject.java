// Stand-in for Realm's io.realm.RealmObject (Realm Java): the base class of stored models.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store of Realm; a later query no longer finds it.
     */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
