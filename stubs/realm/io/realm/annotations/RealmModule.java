// Stands in for Realm Java's io.realm.annotations.RealmModule (stubs/realm: an in-memory replacement
// of the Realm members this project calls; Realm's core is Android-only native code). A module names
// the classes a configuration may store.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    Class<?>[] classes() default {};

    boolean library() default false;
}
