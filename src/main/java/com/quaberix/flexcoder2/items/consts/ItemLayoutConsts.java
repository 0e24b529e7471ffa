/*
 * Camel-case keyword strings used as layout option names, grouped by blank lines into sizing
 * modes, placements next to or aligned with another item, and parent alignment or centering
 * options. Fields are public static and not final, so they can be reassigned.
 */
package com.quaberix.flexcoder2.items.consts;

public class ItemLayoutConsts {
    /**
     * Sizing modes, separate from the placement keywords below.
     */
    public static String PERCENT = "percent";

    public static String WRAPCONTENT = "wrapContent";

    public static String ABOVE = "above";
    public static String ALIGN_BOTTOM = "alignBottom";
    public static String ALIGN_HORIZONTAL_CENTER = "alignHorizontalCenter";
    public static String ALIGN_LEFT = "alignLeft";
    public static String ALIGN_RIGHT = "alignRight";
    public static String ALIGN_TOP = "alignTop";
    public static String ALIGN_VERTICAL_CENTER = "alignVerticalCenter";
    public static String BELOW = "below";
    public static String TO_RIGHT_OF = "toRightOf";
    public static String TO_LEFT_OF = "toLeftOf";

    /**
     * Parent-edge, centering and custom options, kept apart from the sibling-relative keywords
     * above.
     */
    public static String ALIGN_PARENT_BOTTOM = "alignParentBottom";
    public static String ALIGN_PARENT_LEFT = "alignParentLeft";
    public static String ALIGN_PARENT_RIGHT = "alignParentRight";
    public static String ALIGN_PARENT_TOP = "alignParentTop";
    public static String CUSTOM = "custom";
    public static String CENTER_VERTICAL = "centerVertical";
    public static String CENTER_HORIZONTAL = "centerHorizontal";
}
