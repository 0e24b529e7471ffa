/*
 * Animation model whose four settings are public string fields marked with Property. The
 * annotation gives each field a category, description, XML attribute name and editor type for the
 * property handling inherited from ModelBase.
 */
package com.weltetor.core.model;

import com.weltetor.core.ModelBase;
import com.weltetor.core.property.Property;

public class AnimationModel extends ModelBase {

    /**
     * Combobox choices are the Params strings, and the default "1" is one of them.
     */
    @Property(
            Category = Property.CategoryType.Custom,
            Description = "Animation Type",
            XmlAttributeName = "Animation Type",
            Type = Property.PropertyType.combobox,
            Params = {
               "None","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","Resources"
            })

    public String animationType = "1";
    @Property(
            Category = Property.CategoryType.Custom,
            Description = "Images Data",
            XmlAttributeName = "Images Data",
            Type = Property.PropertyType.property
            )

    public String imagesData = "";

    /**
     * The XML attribute name "Duration" differs from both the description and the field name, so
     * code that looks up properties must use the right one.
     */
    @Property(
            Category = Property.CategoryType.Custom,
            Description = "Animation Duration",
            XmlAttributeName = "Duration",
            Type = Property.PropertyType.property
            )

    public String animationDuration = "1";

    /**
     * All values are held as strings, including numeric-looking defaults such as "0" and "1".
     */
    @Property(
            Category = Property.CategoryType.Custom,
            Description = "Repeat Count",
            XmlAttributeName = "Repeat Count",
            Type = Property.PropertyType.property
            )

    public String repeatCount = "0";

}
