/*
 * Contract for types that can be folded into the composite hashes built by Hashables.
 */
package com.weltetor.datasource.connection;

public interface Hashable
{
    int hash();
}
