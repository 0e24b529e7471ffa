/*
 * Iterable container whose children are looked up, created and tested by integer id.
 */
package com.weltetor.core;

public interface CompositeContainer<T> extends Iterable<T>{
    T getChildByID(int id);
    void createNewChild(int id,int index,String description);
    boolean isChildExists(int id);
}
