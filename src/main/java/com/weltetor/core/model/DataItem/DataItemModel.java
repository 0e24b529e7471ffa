/*
 * Model with no properties of its own, relying entirely on ModelBase.
 */
package com.weltetor.core.model.DataItem;

import com.weltetor.core.ModelBase;

public class DataItemModel extends ModelBase {
}
