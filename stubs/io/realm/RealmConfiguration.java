// Stand-in for Realm's io.realm.RealmConfiguration and its Builder (Realm Java). The in-memory
// store has no file and no schema, so the configuration holds nothing.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
