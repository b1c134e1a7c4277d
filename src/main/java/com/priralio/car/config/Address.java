/*
 * Keeps one address string and can copy itself with clone(), so another object can hold a separate
 * Address of its own.
 */
package com.priralio.car.config;

/**
 * A student's address (TestDeepClone): cloneable so that a cloned Student gets its own copy.
 */
public class Address implements Cloneable {
    private String add;

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies the add reference. Strings cannot be changed, so the copy can
            // share that reference.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable; the checked exception becomes
            // an error and needs no handling.
            throw new AssertionError(e);
        }
    }
}
