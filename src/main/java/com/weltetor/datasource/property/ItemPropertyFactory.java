/*
 * Creates item properties, either empty or parsed from a string value.
 */
package com.weltetor.datasource.property;

public interface ItemPropertyFactory {
    
    IItemProperty newInstance();
    
    IItemProperty fromString(String value);

}
