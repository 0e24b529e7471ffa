/*
 * A hashable request body that names its kind, which BodyModel records as its type.
 */
package com.weltetor.datasource.connection;

public interface IRequestBody extends Hashable
{
   public String getType();
}
