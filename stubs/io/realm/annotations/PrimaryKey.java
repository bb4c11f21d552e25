// Stand-in for Realm: marks a model's primary-key field. The in-memory Realm stand-in does not
// enforce uniqueness; the annotation is kept at runtime so code can read it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
