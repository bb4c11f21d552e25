// Stand-in for Firebase Storage: only the type, which AppUtils names for a field it never uses.
// Nothing here talks to storage.
package com.google.firebase.storage;

public class StorageReference {

    StorageReference() {
    }
}
