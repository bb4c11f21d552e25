// Stand-in for Realm: the interface of Realm-managed model proxies. The in-memory stand-in never
// creates proxies, so the models' instanceof checks are always false here.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
