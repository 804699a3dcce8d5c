/*
 * Stand-in for the CUBA platform's CubaEnhanced marker interface, which no registry reached here
 * serves: it marks an entity class whose setters announce their changes.
 */
package com.haulmont.cuba.core.sys;

public interface CubaEnhanced {
}
