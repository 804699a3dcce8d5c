/*
 * Stand-in for the CUBA platform's StandardEntity, which no registry reached here serves: a mapped
 * superclass with one persistent key, a random UUID string in column ID, and the change
 * notification that entity setters call. Its pc* members and externalization are written by the
 * OpenJPA enhancer at build time (see pom.xml), not by hand.
 */
package com.haulmont.cuba.core.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Externalizable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class StandardEntity implements Externalizable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID")
    protected String id = UUID.randomUUID().toString();

    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * The platform's hook before a property changes; nothing in this stand-in listens there.
     */
    protected void propertyChanging(String property, int index, Object value) {
    }

    protected void propertyChanged(String property, Object prev, Object curr) {
        // Every call reaches the listeners: the setters decide what counts as a change.
        PropertyChangeEvent event = new PropertyChangeEvent(this, property, prev, curr);
        for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
            listener.propertyChange(event);
        }
    }
}
