// Stand-in for Realm: the accessor interface NotificationID implements (tag and id).
package io.realm;

public interface com_evvelio_android_patientportaldev_NotificationIDRealmProxyInterface {
    String realmGet$tag();

    void realmSet$tag(String tag);

    int realmGet$id();

    void realmSet$id(int id);
}
