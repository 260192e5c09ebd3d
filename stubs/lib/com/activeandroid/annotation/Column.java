// Small stand-in for ActiveAndroid (not served), written from its callers: a stored field.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Model field as a column; index adds a (non-unique) index on it. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here; in ActiveAndroid it defaults to empty, and then the field's name is used.
     */
    String name();

    boolean index() default false;
}
