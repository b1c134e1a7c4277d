/*
 * Pairs a number with an Address, and overrides clone() so that the copy gets its own Address
 * instead of sharing the original's.
 */
package com.priralio.car.config;

/**
 * A student with a number and an address (TestDeepClone). clone() is deep: the clone gets a copy
 * of the address, so changing the first student's address leaves the clone's as it was.
 */
public class Student implements Cloneable {
    private int number;
    private Address addr;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Address getAddr() {
        return addr;
    }

    public void setAddr(Address addr) {
        this.addr = addr;
    }

    @Override
    public Object clone() {
        Student stu = null;
        try {
            // super.clone copies number and also the addr reference, so at this point both
            // students still point at the same Address.
            stu = (Student) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // Gives the copy its own Address. addr must be set before cloning, because this calls
        // clone() on it without a null check.
        stu.addr = (Address) addr.clone();
        return stu;
    }
}
