// Stand-in for the proxy interface Realm's annotation processor generates for
// com.valsanor.gqedu.model.store.Article (Realm Java).
package io.realm;

public interface com_valsanor_gqedu_model_store_ArticleRealmProxyInterface {
    long realmGet$addtime();

    String realmGet$descript();

    int realmGet$hits();

    String realmGet$id();

    String realmGet$pic();

    String realmGet$title();

    int realmGet$type();

    void realmSet$addtime(long value);

    void realmSet$descript(String value);

    void realmSet$hits(int value);

    void realmSet$id(String value);

    void realmSet$pic(String value);

    void realmSet$title(String value);

    void realmSet$type(int value);
}
