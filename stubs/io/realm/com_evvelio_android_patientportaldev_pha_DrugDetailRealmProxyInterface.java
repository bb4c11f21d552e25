// Stand-in for Realm: the accessor interface DrugDetail implements (its six texts and the
// attachments list, typed raw as DrugDetail declares it).
package io.realm;

public interface com_evvelio_android_patientportaldev_pha_DrugDetailRealmProxyInterface {
    String realmGet$instruction();

    void realmSet$instruction(String instruction);

    String realmGet$indications();

    void realmSet$indications(String indications);

    String realmGet$administration();

    void realmSet$administration(String administration);

    String realmGet$warnings();

    void realmSet$warnings(String warnings);

    String realmGet$effects();

    void realmSet$effects(String effects);

    String realmGet$storage();

    void realmSet$storage(String storage);

    @SuppressWarnings("rawtypes")
    RealmList realmGet$attachments();

    @SuppressWarnings("rawtypes")
    void realmSet$attachments(RealmList attachments);
}
