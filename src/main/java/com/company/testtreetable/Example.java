/*
 * Stores a root node named by the first argument with the rest as its children, then reads the
 * roots back in a new EntityManager and prints each one with its children indented below it.
 */
package com.company.testtreetable;

import com.company.testtreetable.entity.EntityOne;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class Example {

    public static void main(String[] args) {
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("testtreetable");
        try {
            EntityManager em = factory.createEntityManager();
            em.getTransaction().begin();
            EntityOne root = new EntityOne();
            root.setName(args[0]);
            em.persist(root);
            for (int i = 1; i < args.length; i++) {
                EntityOne child = new EntityOne();
                child.setName(args[i]);
                child.setParent(root);
                em.persist(child);
            }
            em.getTransaction().commit();
            em.close();

            em = factory.createEntityManager();
            for (EntityOne node : em.createQuery("select e from testtreetable$EntityOne e where e.parent is null",
                    EntityOne.class).getResultList()) {
                System.out.println(node.getName());
                for (EntityOne child : node.getChildren()) {
                    System.out.println("    " + child.getName());
                }
            }
            em.close();
        } finally {
            factory.close();
        }
    }
}
