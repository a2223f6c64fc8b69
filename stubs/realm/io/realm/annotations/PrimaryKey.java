// Stands in for Realm Java's io.realm.annotations.PrimaryKey (stubs/realm): marks the field that
// copyToRealmOrUpdate and insertOrUpdate use to find the row they replace.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
