/*
 * Stores an article record in the default Realm and offers static helpers to save it, delete it or
 * look it up by its id field. Each write opens the default instance, runs one transaction and then
 * closes it. The lookup hands back a Realm-managed object.
 */
package com.valsanor.pptedu.model.realm;

import io.realm.Realm;
import io.realm.RealmObject;

public class Article extends RealmObject {
    String id;

    String title;
    String descript;
    String pic;
    long addtime;
    int type;
    int hits;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    /**
     * Inserts the object or overwrites the stored copy inside executeTransaction, which commits
     * when execute returns and cancels if it throws.
     */
    public static void save(final Article item) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(item);
            }
        });
        realm.close();
    }

    public static void deleteById(String id) {
        Realm realm = Realm.getDefaultInstance();
        // The query runs inside the open transaction, so the delete acts on the same state it
        // read. When no row matches, the empty transaction is still committed.
        realm.beginTransaction();
        Article article = realm.where(Article.class).equalTo("id", id).findFirst();
        if (article != null) article.deleteFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns null when no row has this id. A found object stays live and bound to the calling
     * thread's default Realm.
     */
    public static Article findById(String id) {
        return Realm.getDefaultInstance().where(Article.class).equalTo("id", id).findFirst();
    }

}
