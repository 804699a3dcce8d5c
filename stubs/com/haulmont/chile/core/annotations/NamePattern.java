/*
 * Stand-in for the CUBA platform's NamePattern annotation, which no registry reached here serves:
 * it only carries the pattern by which an instance is named.
 */
package com.haulmont.chile.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NamePattern {
    String value();
}
