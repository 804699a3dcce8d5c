/*
 * Persists a named tree node with an optional parent and the set of children that point back to
 * it, and exposes its fields to an OpenJPA state manager. Public getters and setters go through
 * static pcGet/pcSet helpers, which use the field directly when no state manager is attached and
 * otherwise report the read or write to it by absolute field index. An absolute index is the
 * inherited field count plus the field's position in pcFieldNames, so every switch, setter and
 * serialization step here relies on the order children, name, parent. Externalization writes and
 * reads the superclass fields first, then these three in that same order.
 */
package com.company.testtreetable.entity;

import com.haulmont.chile.core.annotations.NamePattern;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang.ObjectUtils;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.kernel.OpenJPAStateManager;

@NamePattern("%s|name")
@Table(name = "TESTTREETABLE_ENTITY_ONE")
@Entity(name = "testtreetable$EntityOne")
public class EntityOne extends StandardEntity implements PersistenceCapable, CubaEnhanced {
private static final long serialVersionUID = -8021311392854111683L;

    @Column(name = "NAME")
    protected String name;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PARENT_ID")
    protected EntityOne parent;

    /**
     * Inverse side of parent: with mappedBy, the PARENT_ID column owned by parent decides the
     * link, so changing only this set does not change stored parentage.
     */
    @OneToMany(mappedBy = "parent")
    protected Set<EntityOne> children;

/**
 * StandardEntity's managed fields come first, and this offset turns local positions 0..2 into
 * absolute indices; with 10 inherited fields, for example, name would be index 11.
 */
private static int pcInheritedFieldCount = StandardEntity.pcGetManagedFieldCount();
/**
 * The positions here are the local indices used in every switch and setter (children 0, name 1,
 * parent 2), and pcFieldTypes lines up with them position for position.
 */
private static String pcFieldNames[] = new String[] { "children", "name", "parent" };
private static Class pcFieldTypes[] = new Class[] { Set.class, String.class, EntityOne.class };
private static byte pcFieldFlags[] = new byte[] { 5, 26, 21 };
private static Class pcPCSuperclass;
static {
pcPCSuperclass = StandardEntity.class;
}

protected transient boolean pcVersionInit;

// Registration must follow the field metadata initialization above.
static {
PCRegistry.register(EntityOne.class, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "testtreetable$EntityOne", new EntityOne());
}

    public void setName(String name) {
        // The change is announced with name's absolute index before anything is read or written;
        // the old value is then read through getName, which also reports an access when managed.
        propertyChanging("name", pcInheritedFieldCount + 1, name);
        String _tmpValue_ = getName();
        pcSetname(this, name);
        // Equal values, including both null, are still stored but fire no propertyChanged.
        if (ObjectUtils.equals(_tmpValue_, name)) return;
        propertyChanged("name", _tmpValue_, name);
    }

    public String getName() {
        return pcGetname(this);
    }

    public void setParent(EntityOne parent) {
        // Same sequence as setName, using local index 2.
        propertyChanging("parent", pcInheritedFieldCount + 2, parent);
        EntityOne _tmpValue_ = getParent();
        pcSetparent(this, parent);
        if (ObjectUtils.equals(_tmpValue_, parent)) return;
        propertyChanged("parent", _tmpValue_, parent);
    }

    public EntityOne getParent() {
        return pcGetparent(this);
    }

    public void setChildren(Set<EntityOne> children) {
        // Same sequence using local index 0; a different set with equal contents counts as
        // unchanged under the Set equality contract, so no propertyChanged fires.
        propertyChanging("children", pcInheritedFieldCount + 0, children);
        Set<EntityOne> _tmpValue_ = getChildren();
        pcSetchildren(this, children);
        if (ObjectUtils.equals(_tmpValue_, children)) return;
        propertyChanged("children", _tmpValue_, children);
    }

    public Set<EntityOne> getChildren() {
        return pcGetchildren(this);
    }
     
public int pcGetEnhancementContractVersion() {
     return 1504673;
}

static Class class$(String s) {
      try {
           return Class.forName(s);
      }
      catch(ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
      }
     }

@Override
protected void pcClearFields() {
// The superclass runs first so inherited fields are reset too, then the three local fields go back
// to null.
super.pcClearFields();
this.children = null;
this.name = null;
this.parent = null;
}

/**
 * The new instance is bound to sm after optional clearing, and its key fields are then filled from
 * oid.
 */
public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clearFields) {
EntityOne instance = new EntityOne();
if (clearFields) {
instance.pcClearFields();
}
instance.pcStateManager = sm;
instance.pcCopyKeyFieldsFromObjectId(oid);
return instance;
}

public PersistenceCapable pcNewInstance(StateManager sm, boolean clearFields) {
EntityOne instance = new EntityOne();
if (clearFields) {
instance.pcClearFields();
}
instance.pcStateManager = sm;
return instance;
}

/**
 * Gives the total managed-field count up to this class: the three local fields plus the inherited
 * ones.
 */
protected static int pcGetManagedFieldCount() {
return 3 + StandardEntity.pcGetManagedFieldCount();
 }

   public void pcReplaceField(int index) {
// A negative local index is a superclass field and is delegated; any local index above 2 falls
// through to the IllegalArgumentException.
int i = index - pcInheritedFieldCount;
if (i < 0) {
super.pcReplaceField(index);
return;
}
switch (i) {
case 0:
    // name uses the String-specific call, while the two relations use the Object one.
    this.children = (Set) this.pcStateManager.replaceObjectField(this, index);
return;
case 1:
    this.name = this.pcStateManager.replaceStringField(this, index);
return;
case 2:
    this.parent = (EntityOne) this.pcStateManager.replaceObjectField(this, index);
return;
}
throw new IllegalArgumentException();
 }

   /**
    * Indices are applied in order, so an invalid one throws after the earlier ones have already
    * been replaced.
    */
   public void pcReplaceFields(int[] fieldIndices) {
for (int i = 0; i < fieldIndices.length; i++) {
pcReplaceField(fieldIndices[i]);
}
 }

   /**
    * Opposite direction to pcReplaceField: the current value is handed to the state manager
    * instead of being taken from it.
    */
   public void pcProvideField(int index) {
int i = index - pcInheritedFieldCount;
if (i < 0) {
super.pcProvideField(index);
return;
}
switch (i) {
case 0:
    this.pcStateManager.providedObjectField(this, index, this.children);
return;
case 1:
    this.pcStateManager.providedStringField(this, index, this.name);
return;
case 2:
    this.pcStateManager.providedObjectField(this, index, this.parent);
return;
}
throw new IllegalArgumentException();
 }

   public void pcProvideFields(int[] fieldIndices) {
for (int i = 0; i < fieldIndices.length; i++) {
 pcProvideField(fieldIndices[i]);
}
 }

   /**
    * Assigns the raw field from the other instance without notifying any state manager.
    */
   protected void pcCopyField(EntityOne from, int index) {
int i = index - pcInheritedFieldCount;
if (i < 0) {
super.pcCopyField(from, index);
return;
}
switch (i) {
case 0:
    this.children = from.children;
return;
case 1:
    this.name = from.name;
return;
case 2:
    this.parent = from.parent;
return;
}
throw new IllegalArgumentException();
 }

   public void pcCopyFields(Object other, int[] fieldIndices) {
EntityOne o = (EntityOne)other;
// Both instances must share one non-null state manager; because of the check order, a mismatch
// throws IllegalArgumentException even when this instance has none.
if (o.pcStateManager != pcStateManager) throw new IllegalArgumentException();
if (pcStateManager == null) throw new IllegalStateException();
for (int i = 0; i < fieldIndices.length; i++) {
pcCopyField(o, fieldIndices[i]);
}
 }

public Class pcGetIDOwningClass() {
return com.company.testtreetable.entity.EntityOne.class;
}

 /**
  * When managed, accessingField is told of the read before the field value is returned.
  */
 protected static final Set pcGetchildren(EntityOne o) {
  if (o.pcStateManager == null)
   return o.children;
  o.pcStateManager.accessingField(pcInheritedFieldCount + 0);
  return o.children;
 }

/**
 * When managed, the write is passed to settingObjectField together with the old and new values
 * rather than assigned here.
 */
protected static final void pcSetchildren(EntityOne o, Set val) {
  if (o.pcStateManager == null) {
   o.children = val;
  } else {
   o.pcStateManager.settingObjectField(o, (pcInheritedFieldCount + 0),
      o.children, val, OpenJPAStateManager.SET_USER);
  } 
 }

 protected static final String pcGetname(EntityOne o) {
  if (o.pcStateManager == null)
   return o.name;
  o.pcStateManager.accessingField(pcInheritedFieldCount + 1);
  return o.name;
 }

protected static final void pcSetname(EntityOne o, String val) {
  if (o.pcStateManager == null) {
   o.name = val;
  } else {
   o.pcStateManager.settingStringField(o, (pcInheritedFieldCount + 1), o.name, val, OpenJPAStateManager.SET_USER);
  } 
 }

 protected static final EntityOne pcGetparent(EntityOne o) {
  if (o.pcStateManager == null)
   return o.parent;
  o.pcStateManager.accessingField(pcInheritedFieldCount + 2);
  return o.parent;
 }

protected static final void pcSetparent(EntityOne o, EntityOne val) {
  if (o.pcStateManager == null) {
   o.parent = val;
  } else {
   o.pcStateManager.settingObjectField(o, (pcInheritedFieldCount + 2),
      o.parent, val, OpenJPAStateManager.SET_USER);
  } 
 }

/**
 * Reads back exactly what writeExternal writes: unmanaged data, detached state, state manager,
 * then the fields.
 */
public void readExternal(java.io.ObjectInput in) 
    throws java.io.IOException, ClassNotFoundException
{
   pcReadUnmanaged(in);
   pcSetDetachedState(in.readObject());
   pcReplaceStateManager((org.apache.openjpa.enhance.StateManager)in.readObject());
   readExternalFields(in);
}

protected void readExternalFields(java.io.ObjectInput in)
    throws java.io.IOException, ClassNotFoundException {
super.readExternalFields(in); 
this.children = (Set)in.readObject(); 
// Only the children set gets this notification, right after it is read and before name and parent.
if (pcStateManager != null)      pcStateManager.proxyDetachedDeserialized(pcInheritedFieldCount + 0); 
this.name = (String)in.readObject(); 
this.parent = (EntityOne)in.readObject(); 
}

protected void pcReadUnmanaged(java.io.ObjectInput in) 
    throws java.io.IOException, ClassNotFoundException {
super.pcReadUnmanaged(in); 
}


public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
   pcWriteUnmanaged(out);
   // When writeDetached returns true, the field writes below are skipped. Without a state manager,
   // the detached state and a null take the two slots that readExternal reads before the fields.
   if (pcStateManager != null){
       if (pcStateManager.writeDetached(out)) return;
   } else{
       out.writeObject(pcGetDetachedState());
       out.writeObject(null);
   }
   writeExternalFields(out);
}

protected void writeExternalFields(java.io.ObjectOutput out)
    throws java.io.IOException { 
super.writeExternalFields(out); 
// The order must stay the same as in readExternalFields, after the superclass fields.
out.writeObject(this.children); 
out.writeObject(this.name); 
out.writeObject(this.parent); 
}

protected void pcWriteUnmanaged(java.io.ObjectOutput out) throws java.io.IOException {
super.pcWriteUnmanaged(out); 
}
}
