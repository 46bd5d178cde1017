/*
 * Realm entity whose static helpers each open the default instance: save upserts, deleteById
 * removes by id inside its own write transaction, and findById returns the first match. The public
 * setters route through the realmSet$ accessors, which in this class write the plain fields, and
 * only the realmGet$ accessors read them back.
 */
package com.valsanor.gqedu.model.store;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.com_valsanor_gqedu_model_store_ArticleRealmProxyInterface;

/**
 * Local copy of a post; Post.toArticle builds one and Post.isCollectedOrStored looks one up by id.
 */
public class Article extends RealmObject implements com_valsanor_gqedu_model_store_ArticleRealmProxyInterface {

    /**
     * Key used by findById and deleteById; Post.toArticle fills it with the post id.
     */
    String id;

    /**
     * Cover link taken from Post.getCoverImage, so it may hold the thumbnail fallback.
     */
    String pic;

    String title;

    /**
     * Type code using the same values as Post.getType.
     */
    int type;

    int hits;

    String descript;

    /**
     * Post.toArticle never sets this, so a copy built there keeps 0 unless realmSet$addtime is
     * called.
     */
    long addtime;

    /**
     * The insert runs inside a Realm.Transaction handed to executeTransaction, and the default
     * instance is closed only after that call returns.
     */
    public static void save(final Article article) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate replaces a stored row that has the same key instead of
                // adding a second one.
                realm.copyToRealmOrUpdate(article);
            }
        });
        realm.close();
    }

    public static void deleteById(String id) {
        Realm realm = Realm.getDefaultInstance();
        // The lookup and the delete share one write transaction, so deleteFromRealm runs while
        // writes are open.
        realm.beginTransaction();
        Article record = realm.where(Article.class)
                .equalTo("id", id)
                .findFirst();

        // An id with no stored record changes nothing, and the transaction still commits.
        if (record != null) record.deleteFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public static Article findById(String id) {
        Realm realm = Realm.getDefaultInstance();
        // Returns the first match or null; the instance opened above stays open, which keeps the
        // returned object readable.
        return realm.where(Article.class)
                .equalTo("id", id)
                .findFirst();
    }

    /**
     * Each setter forwards to its realmSet$ accessor, so every write follows the same path.
     */
    public void setType(int type) {
        this.realmSet$type(type);
    }

    public void setId(String id) {
        this.realmSet$id(id);
    }

    public void setHits(int hits) {
        this.realmSet$hits(hits);
    }

    public void setPic(String pic) {
        this.realmSet$pic(pic);
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public void setDescript(String description) {
        this.realmSet$descript(description);
    }

    @Override
    public long realmGet$addtime() {
        return addtime;
    }

    @Override
    public String realmGet$descript() {
        return descript;
    }

    @Override
    public int realmGet$hits() {
        return hits;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$pic() {
        return pic;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$addtime(long l) {
        this.addtime = l;
    }

    @Override
    public void realmSet$descript(String s) {
        this.descript = s;
    }

    @Override
    public void realmSet$hits(int i) {
        this.hits = i;
    }

    @Override
    public void realmSet$id(String s) {
        this.id = s;
    }

    @Override
    public void realmSet$pic(String s) {
        this.pic = s;
    }

    @Override
    public void realmSet$title(String s) {
        this.title = s;
    }

    @Override
    public void realmSet$type(int i) {
        this.type = i;
    }
}
