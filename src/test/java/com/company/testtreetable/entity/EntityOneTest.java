/*
 * Tests a self-referencing tree entity against the "testtreetable" persistence unit: setter change
 * events, storing and reloading parent and child links, updates, OpenJPA's per-field access
 * methods and Java serialization. One EntityManagerFactory is opened before any test and closed
 * after all of them, and each test opens its own EntityManagers from it. persistTree commits a
 * root and its children in one transaction and hands back only the root's id, so checks read rows
 * back through a fresh EntityManager instead of the objects that were persisted.
 */
package com.company.testtreetable.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.openjpa.kernel.OpenJPAStateManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EntityOneTest {
    /**
     * Every helper and test depends on this being opened by open and not yet closed by close.
     */
    private static EntityManagerFactory factory;

    @BeforeClass
    public static void open() {
        factory = Persistence.createEntityManagerFactory("testtreetable");
    }

    @AfterClass
    public static void close() {
        factory.close();
    }

    /**
     * Builds an unmanaged node; persisting it after its parent links the two through the parent
     * field.
     */
    private static EntityOne node(String name, EntityOne parent) {
        EntityOne node = new EntityOne();
        node.setName(name);
        node.setParent(parent);
        return node;
    }

    /** Persists a root with the given children and returns the root's id. */
    private static Object persistTree(String root, String... children) {
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        EntityOne rootNode = node(root, null);
        em.persist(rootNode);
        for (String child : children) {
            em.persist(node(child, rootNode));
        }
        em.getTransaction().commit();
        // The id is read from the root after commit and before close, while the EntityManager that
        // stored it is still open.
        Object id = factory.getPersistenceUnitUtil().getIdentifier(rootNode);
        em.close();
        return id;
    }

    private static Set<String> names(Set<EntityOne> nodes) {
        // A TreeSet sorts the names and drops duplicates, so assertions do not depend on the
        // iteration order of the entity's set.
        Set<String> names = new TreeSet<>();
        for (EntityOne node : nodes) {
            names.add(node.getName());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    @Test
    public void settersHoldValuesAndAnnounceOnlyRealChanges() {
        List<String> events = new ArrayList<>();
        // The override records the name at the moment the hook runs, which shows the hook is
        // called before the field is assigned: the first entry reads "from null".
        EntityOne node = new EntityOne() {
            @Override
            protected void propertyChanging(String property, int index, Object value) {
                events.add("changing " + property + " from " + getName());
            }
        };
        node.addPropertyChangeListener(e -> events.add("changed " + e.getPropertyName()));
        EntityOne parent = new EntityOne();
        EntityOne child = new EntityOne();

        node.setName("a");
        // Setting the same value again produces only "changing name from a" with no "changed"
        // entry, so an equal value is not announced to listeners.
        node.setName("a");
        node.setParent(parent);
        node.setChildren(new HashSet<>(Arrays.asList(child)));
        // This set is a different instance but equal to the current one: a "changing" entry is
        // recorded without a "changed" one, yet assertSame below shows the field still holds the
        // new instance.
        Set<EntityOne> equalChildren = new HashSet<>(Arrays.asList(child));
        node.setChildren(equalChildren);

        assertEquals("a", node.getName());
        assertSame(parent, node.getParent());
        assertSame(equalChildren, node.getChildren());
        assertEquals(Arrays.asList("changing name from null", "changed name", "changing name from a",
                "changing parent from a", "changed parent", "changing children from a", "changed children",
                "changing children from a"), events);
    }

    @Test
    public void storesAndLoadsTree() {
        Object id = persistTree("stored root", "first", "second");

        EntityManager em = factory.createEntityManager();
        EntityOne root = em.find(EntityOne.class, id);
        assertEquals("stored root", root.getName());
        assertNull(root.getParent());
        assertEquals(new TreeSet<>(Arrays.asList("first", "second")), names(root.getChildren()));
        EntityOne child = em.createQuery("select e from testtreetable$EntityOne e where e.name = 'first'",
                EntityOne.class).getSingleResult();
        assertSame(root, child.getParent());
        // The native query checks the stored link directly: PARENT_ID holds the root's id as a
        // string, and ordering by NAME gives exactly first, second.
        assertEquals(Arrays.asList("first", "second"), em.createNativeQuery(
                "select NAME from TESTTREETABLE_ENTITY_ONE where PARENT_ID = ? order by NAME")
                .setParameter(1, id.toString()).getResultList());
        em.close();
    }

    @Test
    public void storesRenameAndReparentButNotChildrenAlone() {
        Object oldId = persistTree("old root", "moved", "kept");
        Object newId = persistTree("new root");

        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        EntityOne oldRoot = em.find(EntityOne.class, oldId);
        EntityOne newRoot = em.find(EntityOne.class, newId);
        // "moved" is reparented from the child side while "kept" is only added to the new root's
        // children collection; after commit only the child-side change reaches the database, so
        // the old root still lists "kept".
        for (EntityOne child : oldRoot.getChildren()) {
            if (child.getName().equals("moved")) {
                child.setParent(newRoot);
            } else {
                newRoot.getChildren().add(child);
            }
        }
        newRoot.setName("renamed root");
        em.getTransaction().commit();
        em.close();

        em = factory.createEntityManager();
        assertEquals(new TreeSet<>(Arrays.asList("kept")), names(em.find(EntityOne.class, oldId).getChildren()));
        newRoot = em.find(EntityOne.class, newId);
        assertEquals("renamed root", newRoot.getName());
        assertEquals(new TreeSet<>(Arrays.asList("moved")), names(newRoot.getChildren()));
        em.close();
    }

    @Test
    public void stateManagerReachesFieldsByAbsoluteIndex() {
        Object id = persistTree("indexed", "leaf");
        EntityManager em = factory.createEntityManager();
        EntityOne root = em.find(EntityOne.class, id);
        OpenJPAStateManager sm = (OpenJPAStateManager) root.pcGetStateManager();
        // Field indices are looked up from the metadata rather than assumed, since the state
        // manager addresses fields by these absolute numbers.
        int name = sm.getMetaData().getField("name").getIndex();
        int children = sm.getMetaData().getField("children").getIndex();

        assertEquals("indexed", sm.fetch(name));
        // Storing through the state manager writes into the entity itself, which the getter then
        // shows.
        sm.store(name, "replaced");
        assertEquals("replaced", root.getName());

        assertEquals(1, root.getChildren().size());
        EntityOne copy = (EntityOne) root.pcNewInstance(sm, true);
        // Copying fields copies the reference, so the copy shares the very same children
        // collection as the root.
        copy.pcCopyFields(root, new int[] { name, children });
        assertEquals("replaced", copy.name);
        assertSame(root.children, copy.children);
        em.close();
    }

    @Test
    public void fieldContractRejectsBadIndicesAndStateManagers() {
        EntityManager em = factory.createEntityManager();
        EntityOne managed = em.find(EntityOne.class, persistTree("contract"));
        // The managed field count is one past the highest valid index, so it is out of range for
        // every per-field method.
        int outOfRange = EntityOne.pcGetManagedFieldCount();
        List<Runnable> calls = Arrays.asList(
                () -> managed.pcReplaceField(outOfRange),
                () -> managed.pcProvideField(outOfRange),
                () -> managed.pcCopyField(managed, outOfRange),
                () -> managed.pcCopyFields(new EntityOne(), new int[0]));
        for (Runnable call : calls) {
            try {
                call.run();
                fail("expected IllegalArgumentException");
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // The receiving entity here is unmanaged, so the same call fails with a state error
            // instead.
            new EntityOne().pcCopyFields(new EntityOne(), new int[0]);
            fail("expected IllegalStateException");
        } catch (IllegalStateException expected) {
        }
        em.close();
    }

    @Test
    public void serializesUnmanagedAndDetachedTrees() throws Exception {
        EntityOne root = node("unmanaged", null);
        // The leaf points back to the root, forming a cycle; the assertSame below shows
        // serialization keeps that shared identity.
        root.setChildren(new HashSet<>(Arrays.asList(node("leaf", root))));
        EntityOne copy = roundTrip(root);
        assertEquals("unmanaged", copy.getName());
        assertSame(copy, copy.getChildren().iterator().next().getParent());

        Object id = persistTree("detached", "one", "two");
        EntityManager em = factory.createEntityManager();
        root = em.find(EntityOne.class, id);
        // Calling size loads the lazy children before close, so the detached root carries them
        // into serialization.
        root.getChildren().size();
        em.close();
        copy = roundTrip(root);
        assertEquals("detached", copy.getName());
        assertEquals(new TreeSet<>(Arrays.asList("one", "two")), names(copy.getChildren()));

        copy.setName("merged");
        em = factory.createEntityManager();
        em.getTransaction().begin();
        // Merging the deserialized copy writes its changed name back to the stored row, checked
        // through another fresh EntityManager.
        em.merge(copy);
        em.getTransaction().commit();
        em.close();
        em = factory.createEntityManager();
        assertEquals("merged", em.find(EntityOne.class, id).getName());
        em.close();
    }
}
