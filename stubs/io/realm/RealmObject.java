// Stand-in for Realm: base class of the app's models. Holds no state; the in-memory Realm
// stand-in stores model instances directly.
package io.realm;

public abstract class RealmObject {
}
