/*
 * Holds one item's relative-layout constraints and turns them into paint coordinates and sizes.
 * Each instance carries a full horizontal and a full vertical set of fields, but each setter
 * resets and fills only one axis. The exceptions are the shared custom, wrap-content and percent
 * fields, which either setter resets. The paint position and size getters check the constraints in
 * a fixed priority order. They recurse into the related item's own paint geometry, so a chain of
 * relations resolves one item at a time. The XML writer and reader round-trip the axis chosen by
 * isVertical through the Type, ObjectId, Margin, PercentValue and ObjectProperty attributes.
 */
package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemLayoutConsts;
import com.quaberix.flexcoder2.managers.IdGenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RelativeLayoutItem {

    /**
     * Chooses which axis createPositionXML and readPositionXML work on; the paint getters ignore
     * it and always read their own axis fields.
     */
    public boolean isVertical = false;

    /**
     * Checked first by every paint getter: position becomes page start plus margin, and size
     * becomes start plus margin, since owner.positionX is added and then subtracted again.
     */
    public boolean isCustom = false;
    /**
     * Only the size getters test this flag. Setters clear every other relation on that axis, so
     * the position getters fall through to owner.positionX or owner.positionY.
     */
    public boolean isWrapContent = false;
    /**
     * Id of the item whose width or height is scaled, or -1. Both setVerticalRelation and
     * setHorizontalRelation reset it, so setting either axis drops a percent relation made on the
     * other.
     */
    public int percent = -1;
    /**
     * Whole-number percent applied with integer division, e.g. a 250 wide item at 40 gives 250 *
     * 40 / 100 = 100.
     */
    public int percentValue = 0;
    /**
     * Only the exact strings "Width" and "Height" pick a dimension; any other value leaves the
     * percent branch unresolved, so the getter falls back.
     */
    public String objectProperty = "";

    /**
     * Horizontal constraints: the booleans anchor to the page, and the int fields hold a related
     * item id with -1 meaning unset.
     */
    public boolean alignParentLeft = false;
    public boolean alignParentRight = false;
    public boolean centerHorizontal = false;
    public int toRightOf = -1;
    public int toLeftOf = -1;
    public int below = -1;
    public int above = -1;
    public int alignHorizontalCenter = -1;
    /**
     * Kept as text and resolved on every read through getMarginHorizontal, so the XML stores the
     * margin exactly as it was entered.
     */
    public String marginHorizontal = "0";
    /**
     * Both setters overwrite this with the last relation id passed in, whatever the type; nothing
     * in this class reads it back.
     */
    public int itemId;

    /**
     * Vertical constraints, following the same pattern: booleans anchor to the page, and ints are
     * item ids with -1 for unset.
     */
    public boolean alignParentTop = false;
    public boolean alignParentBottom = false;
    public boolean centerVertical = false;
    public int alignTop = -1;
    public int alignBottom = -1;
    public int alignLeft = -1;
    public int alignRight = -1;
    public int alignVerticalCenter = -1;
    public String marginVertical = "0";

    /**
     * Supplies the id, page, stored position and size, and the paint metrics that every
     * calculation here reads.
     */
    public ItemBase owner;

    /**
     * Every relation starts unset and both margins start at "0". The paint getters therefore
     * return owner.positionX/Y and owner.width/height, while the type getters report CUSTOM.
     */
    public RelativeLayoutItem(ItemBase owner, boolean isVertical) {
        this.owner = owner;
        this.isVertical = isVertical;
    }

    /**
     * Also true when relatedItem is the owner's own id.
     */
    public boolean isThereAnyHorizontalRelation(int relatedItem) {
        // percent is not compared here, so a percent link to relatedItem does not count as a
        // horizontal relation.
        if (owner.id == relatedItem ||
                toRightOf == relatedItem ||
                toLeftOf == relatedItem ||
                alignLeft == relatedItem ||
                alignRight == relatedItem ||
                alignHorizontalCenter == relatedItem) {
            return true;
        }
        return false;
    }

    /**
     * Also true when relatedItem is the owner's own id.
     */
    public boolean isThereAnyVerticalRelation(int relatedItem) {
        // Like the horizontal check, this ignores percent and only compares the vertical id fields
        // and the owner's own id.
        if (owner.id == relatedItem ||
                below == relatedItem ||
                above == relatedItem ||
                alignTop == relatedItem ||
                alignBottom == relatedItem ||
                alignVerticalCenter == relatedItem) {
            return true;
        }
        return false;
    }

    /**
     * Resets to -1 every id field on both axes that equals itemId, plus percent. Parent flags and
     * margins stay as they are. Example: with below = 5 and toRightOf = 5, removing 5 clears both,
     * and the paint getters then fall back to the owner's stored geometry.
     */
    public void removeAllReletionWithItem(int itemId) {
        if (toRightOf == itemId) {
            toRightOf = -1;
        }
        if (toLeftOf == itemId) {
            toLeftOf = -1;
        }
        if (alignLeft == itemId) {
            alignLeft = -1;
        }
        if (alignRight == itemId) {
            alignRight = -1;
        }
        if (alignHorizontalCenter == itemId) {
            alignHorizontalCenter = -1;
        }
        if (below == itemId) {
            below = -1;
        }
        if (above == itemId) {
            above = -1;
        }
        if (alignTop == itemId) {
            alignTop = -1;
        }
        if (alignBottom == itemId) {
            alignBottom = -1;
        }
        if (alignVerticalCenter == itemId) {
            alignVerticalCenter = -1;
        }
        if (percent == itemId) {
            percent = -1;
        }
    }


    /**
     * Resolved on each call through the DynamicActivity.instance singleton, so that instance must
     * exist before any paint getter runs.
     */
    public int getMarginVertical() {
        return DynamicActivity.instance.getFlexValue(marginVertical);
    }

    public int getMarginHorizontal() {
        return DynamicActivity.instance.getFlexValue(marginHorizontal);
    }

    /**
     * The first matching branch wins, in the order custom, parent left, parent right, center,
     * alignRight, alignLeft, center-on-item, toRightOf, toLeftOf, percent. If a related id is not
     * found by owner.page.getItem, control drops to the owner.positionX fallback.
     */
    public int getPaintPositionX() {
        int margin = getMarginHorizontal();
        // Page origin that parent-anchored branches start from; it is 0 when the owner has no
        // page.
        int start = owner.page == null ? 0 : owner.page.positionX;

        if (isCustom)
            return start + margin;
        else if (alignParentLeft) {
            return start + margin;
        } else if (alignParentRight) {
            // Right edge sits margin inside the parent, e.g. start 0, relative width 300, paint
            // width 100, margin 10 gives 190.
            return start + owner.getRelativeWidth() - owner.getPaintWidth() - margin;
        } else if (centerHorizontal) {
            // The margin is added after centering, e.g. (300 - 100) / 2 + 10 = 110.
            return start + (owner.getRelativeWidth() - owner.getPaintWidth()) / 2 + margin;
        } else if (alignRight != -1) {
            // Lines up right edges: related x 50 plus width 200, minus own width 100, with margin
            // 0, gives 150.
            ItemBase alignWidthItem = owner.page.getItem(alignRight);
            if (alignWidthItem != null) {
                return alignWidthItem.getPaintPositionX() + alignWidthItem.getPaintWidth() - owner.getPaintWidth() - margin;
            }
        } else if (alignLeft != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignLeft);
            if (alignWidthItem != null) {
                return alignWidthItem.getPaintPositionX() + margin;
            }
        } else if (alignHorizontalCenter != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignHorizontalCenter);
            if (alignWidthItem != null) {
                return alignWidthItem.getPaintPositionX() + (alignWidthItem.getPaintWidth() - owner.getPaintWidth()) / 2 - margin;
            }
        } else if (toRightOf != -1) {
            // Starts at the related item's right edge plus margin, e.g. 50 + 200 + 8 = 258.
            ItemBase alignWidthItem = owner.page.getItem(toRightOf);
            if (alignWidthItem != null) {
                alignWidthItem.getPaintPositionX();
                alignWidthItem.getPaintWidth();
                return alignWidthItem.getPaintPositionX() + alignWidthItem.getPaintWidth() + margin;
            }
        } else if (toLeftOf != -1) {
            // Places the owner's right edge at the related item's left edge, minus margin.
            ItemBase alignWidthItem = owner.page.getItem(toLeftOf);
            if (alignWidthItem != null) {
                return alignWidthItem.getPaintPositionX() - owner.getPaintWidth() - margin;
            }
        } else if (percent != -1) {
            // Returns the scaled dimension itself, without adding start; e.g. a related width of
            // 200 at 50 percent gives 100.
            ItemBase alignWidthItem = owner.page.getItem(percent);
            if (alignWidthItem != null) {
                if (objectProperty.compareTo("Width") == 0) {
                    return alignWidthItem.getPaintWidth() * percentValue / 100;
                } else if (objectProperty.compareTo("Height") == 0) {
                    return alignWidthItem.getPaintHeight() * percentValue / 100;
                }
            }
        }
        // Reached when nothing is set, when a related id is not found on the page, or when
        // objectProperty matches neither dimension.
        return owner.positionX;

    }

    /**
     * Vertical counterpart of getPaintPositionX. The priority order is custom, parent top, parent
     * bottom, center, alignBottom, alignTop, center-on-item, below, above, percent, with
     * owner.positionY as the fallback.
     */
    public int getPaintPositionY() {
        int margin = getMarginVertical();
        int start = owner.page == null ? 0 : owner.page.positionY;

        if (isCustom)
            return start + margin;
        else if (alignParentTop) {
            return start + margin;
        } else if (alignParentBottom) {
            // Bottom edge sits margin inside the parent, e.g. 0 + 500 - 80 - 20 = 400.
            return start + owner.getRelativeHeight() - owner.getPaintHeight() - margin;
        } else if (centerVertical) {
            owner.getRelativeHeight();
            owner.getPaintHeight();
            return start + (owner.getRelativeHeight() - owner.getPaintHeight()) / 2 + margin;
        } else if (alignBottom != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignBottom);
            if (alignWidthItem != null) {
                return alignWidthItem.getPaintPositionY() + alignWidthItem.getPaintHeight() - owner.getPaintHeight() - margin;
            }
        } else if (alignTop != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignTop);
            if (alignWidthItem != null) {
                return alignWidthItem.getPaintPositionY() - margin;
            }
        } else if (alignVerticalCenter != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignVerticalCenter);
            if (alignWidthItem != null) {
                return alignWidthItem.getPaintPositionY() + (alignWidthItem.getPaintHeight() - owner.getPaintHeight()) / 2 - margin;
            }
        } else if (below != -1) {
            ItemBase alignWidthItem = owner.page.getItem(below);
            if (alignWidthItem != null) {
                // Starts under the related item, e.g. related y 40, height 60, margin 8 gives 108.
                return alignWidthItem.getPaintPositionY() + alignWidthItem.getPaintHeight() + margin;
            }
        } else if (above != -1) {
            ItemBase alignWidthItem = owner.page.getItem(above);
            if (alignWidthItem != null) {
                // Places the owner's bottom edge at the related item's top, minus margin.
                return alignWidthItem.getPaintPositionY() - owner.getPaintHeight() - margin;
            }
        } else if (percent != -1) {
            ItemBase alignWidthItem = owner.page.getItem(percent);
            if (alignWidthItem != null) {
                if (objectProperty.compareTo("Width") == 0) {
                    return alignWidthItem.getPaintWidth() * percentValue / 100;
                } else if (objectProperty.compareTo("Height") == 0) {
                    return alignWidthItem.getPaintHeight() * percentValue / 100;
                }
            }
        }
        return owner.positionY;
    }

    /**
     * Each branch works out a right-edge x coordinate in result. The method then returns that edge
     * minus owner.positionX, so the width stretches from the stored x to the computed edge. Wrap
     * content is checked before the parent anchors.
     */
    public int getPaintWidth() {
        int margin = getMarginHorizontal();
        int start = owner.page == null ? 0 : owner.page.positionX;
        // -1 means no relation resolved: fall back to the owner's own width
        int result = -1;

        if (isCustom)
            result = start + margin + owner.positionX;
        else if (isWrapContent) {
            // owner.positionX is added so that the final subtraction leaves exactly
            // getWrapContentWidth.
            result = owner.getWrapContentWidth() + owner.positionX;
        } else if (alignParentLeft) {
            result = start + margin + owner.positionX;
        } else if (alignParentRight) {
            // Example: start 0, relative width 300, margin 10 and positionX 190 give an edge of
            // 290 and a width of 100.
            result = start + owner.getRelativeWidth() - margin;
        } else if (centerHorizontal) {
            // The edge is half the relative width plus margin, e.g. 0 + (300 / 2 + 10) = 160, so
            // with positionX 110 the width is 50.
            result = start + (owner.getRelativeWidth() / 2 + margin);
        } else if (alignRight != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignRight);
            if (alignWidthItem != null) {
                // The edge matches the related item's right edge, pulled in by margin.
                result = alignWidthItem.getPaintPositionX() + alignWidthItem.getPaintWidth() - margin;
            }
        } else if (alignLeft != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignLeft);
            if (alignWidthItem != null) {
                result = alignWidthItem.getPaintPositionX() + margin;
            }
        } else if (alignHorizontalCenter != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignHorizontalCenter);
            if (alignWidthItem != null) {
                result = alignWidthItem.getPaintPositionX() + alignWidthItem.getPaintWidth() / 2 - margin;
            }
        } else if (toRightOf != -1) {
            ItemBase alignWidthItem = owner.page.getItem(toRightOf);
            if (alignWidthItem != null) {
                // The edge is the related item's right edge plus margin; subtracting positionX
                // gives the width.
                result = alignWidthItem.getPaintPositionX() + alignWidthItem.getPaintWidth() + margin;
            }
        } else if (toLeftOf != -1) {
            ItemBase alignWidthItem = owner.page.getItem(toLeftOf);
            if (alignWidthItem != null) {
                result = alignWidthItem.getPaintPositionX() - margin;
            }
        } else if (percent != -1) {

            ItemBase alignWidthItem = owner.page.getItem(percent);
            if (alignWidthItem != null) {
                if (objectProperty.compareTo("Width") == 0) {
                    // positionX is added so that the subtraction below returns the scaled size
                    // minus margin, e.g. 200 * 50 / 100 - 10 = 90.
                    result = alignWidthItem.getPaintWidth() * percentValue / 100 + owner.positionX - margin;
                } else if (objectProperty.compareTo("Height") == 0) {
                    result = alignWidthItem.getPaintHeight() * percentValue / 100 + owner.positionX - margin;
                }
            }
        }

        // A computed edge of exactly -1 cannot be told apart from the unresolved sentinel and
        // falls back to owner.width.
        if (result != -1)
            return result - owner.positionX;

        return owner.width;

    }

    /**
     * Mirrors getPaintWidth on the vertical fields: it computes a bottom-edge y and returns it
     * minus owner.positionY, or owner.height when nothing resolves.
     */
    public int getPaintHeight() {
        int margin = getMarginVertical();
        int start = owner.page == null ? 0 : owner.page.positionY;

        // -1 means no relation resolved: fall back to the owner's own height
        int result = -1;


        if (isCustom)
            result = start + margin + owner.positionY;
        else if (isWrapContent) {
            result = owner.getWrapContentHeight() + owner.positionY;
        } else if (alignParentTop) {
            result = start + margin + owner.positionY;
        } else if (alignParentBottom) {
            // Example: start 0, relative height 500, margin 20 and positionY 400 give an edge of
            // 480 and a height of 80.
            result = start + owner.getRelativeHeight() - margin;
        } else if (centerVertical) {
            result = start + (owner.getRelativeHeight() / 2 + margin);
        } else if (alignBottom != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignBottom);
            if (alignWidthItem != null) {
                result = alignWidthItem.getPaintPositionY() + alignWidthItem.getPaintHeight() - margin;
            }
        } else if (alignTop != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignTop);
            if (alignWidthItem != null) {
                result = alignWidthItem.getPaintPositionY() - margin;
            }
        } else if (alignVerticalCenter != -1) {
            ItemBase alignWidthItem = owner.page.getItem(alignVerticalCenter);
            if (alignWidthItem != null) {
                result = alignWidthItem.getPaintPositionY() + alignWidthItem.getPaintHeight() / 2 - margin;
            }
        } else if (below != -1) {
            ItemBase alignWidthItem = owner.page.getItem(below);
            if (alignWidthItem != null) {
                // The edge is the related item's bottom plus margin, e.g. 40 + 60 + 8 = 108.
                result = alignWidthItem.getPaintPositionY() + alignWidthItem.getPaintHeight() + margin;
            }
        } else if (above != -1) {
            ItemBase alignWidthItem = owner.page.getItem(above);
            if (alignWidthItem != null) {
                result = alignWidthItem.getPaintPositionY() - margin;
            }
        } else if (percent != -1) {

            ItemBase alignWidthItem = owner.page.getItem(percent);
            if (alignWidthItem != null) {
                if (objectProperty.compareTo("Width") == 0) {
                    // Adds positionY so the returned height is the scaled dimension minus margin.
                    result = alignWidthItem.getPaintWidth() * percentValue / 100 + owner.positionY - margin;
                } else if (objectProperty.compareTo("Height") == 0) {
                    result = alignWidthItem.getPaintHeight() * percentValue / 100 + owner.positionY - margin;
                }
            }
        }

        if (result != -1)
            return result - owner.positionY;

        return owner.height;
    }


    /**
     * Replaces each set id on both axes, plus percent, with what IdGenerator.getNewIdIfChange
     * returns for it under GENERATOR_OBJECT. Unset fields are skipped, so they stay -1.
     */
    public void refreshRelationItemIds() {

        if (toRightOf != -1)
            toRightOf = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, toRightOf);
        if (toLeftOf != -1)
            toLeftOf = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, toLeftOf);
        if (alignLeft != -1)
            alignLeft = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, alignLeft);
        if (alignRight != -1)
            alignRight = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, alignRight);
        if (alignHorizontalCenter != -1)
            alignHorizontalCenter = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, alignHorizontalCenter);
        if (below != -1)
            below = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, below);
        if (above != -1)
            above = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, above);
        if (alignTop != -1)
            alignTop = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, alignTop);
        if (alignBottom != -1)
            alignBottom = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, alignBottom);
        if (alignVerticalCenter != -1)
            alignVerticalCenter = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, alignVerticalCenter);
        if (percent != -1)
            percent = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, percent);

    }


    public void setVerticalRelation(String type, ItemBase relationItem, String margin, int pPercent, String pProperty) {
        // Passes a null item through as -1, so parent-anchored types can be set without a related
        // item.
        setVerticalRelation(type, relationItem != null ? relationItem.getId() : -1, margin, pPercent, pProperty);
    }

    /**
     * A null margin makes the whole call do nothing and leaves every field as it was. Otherwise
     * every vertical relation, plus the shared custom, wrap-content and percent fields, is cleared
     * before one is set. That is why at most one vertical relation is active afterwards.
     */
    public void setVerticalRelation(String type, int relationItemId, String margin, int pPercent, String pProperty) {

        if (margin == null)
            return;

        // These are stored whatever the type, even for parent anchors that need no item.
        itemId = relationItemId;
        percentValue = pPercent;
        objectProperty = pProperty;

        isCustom = false;
        isWrapContent = false;
        percent = -1;
        below = -1;
        above = -1;
        alignTop = -1;
        alignBottom = -1;
        alignVerticalCenter = -1;
        alignParentTop = false;
        alignParentBottom = false;
        centerVertical = false;

        // compareTo equal to 0 means exact, case-sensitive equality. A type that matches nothing
        // leaves the axis fully cleared, and the type getter then reports it as CUSTOM.
        if (type.compareTo(ItemLayoutConsts.ALIGN_PARENT_TOP) == 0) {
            alignParentTop = true;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_PARENT_BOTTOM) == 0) {
            alignParentBottom = true;
        } else if (type.compareTo(ItemLayoutConsts.CENTER_VERTICAL) == 0) {
            centerVertical = true;
        } else if (type.compareTo(ItemLayoutConsts.ABOVE) == 0) {
            // Example: type ABOVE with id 7 sets above to 7 and leaves every other vertical field
            // unset.
            above = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.BELOW) == 0) {
            below = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_TOP) == 0) {
            alignTop = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_BOTTOM) == 0) {
            alignBottom = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_VERTICAL_CENTER) == 0) {
            alignVerticalCenter = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.CUSTOM) == 0) {
            isCustom = true;
        } else if (type.compareTo(ItemLayoutConsts.WRAPCONTENT) == 0) {
            isWrapContent = true;
        } else if (type.compareTo(ItemLayoutConsts.PERCENT) == 0) {
            percent = relationItemId;
        }

        // The margin is stored after the type match, so even an unrecognised type keeps the new
        // margin.
        marginVertical = margin;
    }

    public void setHorizontalRelation(String type, ItemBase relationItem, String margin, int pPercent, String pProperty) {
        setHorizontalRelation(type, relationItem != null ? relationItem.getId() : -1, margin, pPercent, pProperty);
    }

    /**
     * Horizontal twin of setVerticalRelation: a null margin does nothing, and otherwise it clears
     * the horizontal fields and the shared custom, wrap-content and percent fields, then sets the
     * single matching relation.
     */
    public void setHorizontalRelation(String type, int relationItemId, String margin, int pPercent, String pProperty) {

        if (margin == null)
            return;

        itemId = relationItemId;
        percentValue = pPercent;
        objectProperty = pProperty;

        isCustom = false;
        isWrapContent = false;
        percent = -1;
        toRightOf = -1;
        toLeftOf = -1;
        alignLeft = -1;
        alignRight = -1;
        alignHorizontalCenter = -1;
        alignParentLeft = false;
        alignParentRight = false;
        centerHorizontal = false;

        if (type.compareTo(ItemLayoutConsts.ALIGN_PARENT_LEFT) == 0) {
            alignParentLeft = true;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_PARENT_RIGHT) == 0) {
            alignParentRight = true;
        } else if (type.compareTo(ItemLayoutConsts.CENTER_HORIZONTAL) == 0) {
            centerHorizontal = true;
        } else if (type.compareTo(ItemLayoutConsts.TO_RIGHT_OF) == 0) {
            toRightOf = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.TO_LEFT_OF) == 0) {
            toLeftOf = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_LEFT) == 0) {
            alignLeft = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_RIGHT) == 0) {
            alignRight = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.ALIGN_HORIZONTAL_CENTER) == 0) {
            alignHorizontalCenter = relationItemId;
        } else if (type.compareTo(ItemLayoutConsts.CUSTOM) == 0) {
            isCustom = true;
        } else if (type.compareTo(ItemLayoutConsts.WRAPCONTENT) == 0) {
            isWrapContent = true;
        } else if (type.compareTo(ItemLayoutConsts.PERCENT) == 0) {
            percent = relationItemId;
        }

        // Stored last, so an unrecognised type still updates the margin.
        marginHorizontal = margin;
    }


    /**
     * Maps the active vertical relation back to its type constant. isCustom is never tested; it
     * and the fully unset state both fall to the CUSTOM default. Wrap content is checked first
     * because it holds no id.
     */
    public String getVerticalRelationType() {

        String result = ItemLayoutConsts.CUSTOM;
        if(isWrapContent){
            result = ItemLayoutConsts.WRAPCONTENT;
        }
        else if (alignParentTop) {
            result = ItemLayoutConsts.ALIGN_PARENT_TOP;
        } else if (alignParentBottom) {
            result = ItemLayoutConsts.ALIGN_PARENT_BOTTOM;
        } else if (centerVertical) {
            result = ItemLayoutConsts.CENTER_VERTICAL;
        } else if (above != -1) {
            result = ItemLayoutConsts.ABOVE;
        } else if (below != -1) {
            result = ItemLayoutConsts.BELOW;
        } else if (alignTop != -1) {
            result = ItemLayoutConsts.ALIGN_TOP;
        } else if (alignBottom != -1) {
            result = ItemLayoutConsts.ALIGN_BOTTOM;
        } else if (alignVerticalCenter != -1) {
            result = ItemLayoutConsts.ALIGN_VERTICAL_CENTER;
        }
        else if (percent != -1) {
            result = ItemLayoutConsts.PERCENT;
        }
        return result;
    }

    public String getHorizontalRelationType() {

        // CUSTOM is the default both for isCustom and for an axis with nothing set, so
        // readPositionXML later restores either one as custom.
        String result = ItemLayoutConsts.CUSTOM;
        if(isWrapContent){
            result = ItemLayoutConsts.WRAPCONTENT;
        }
        else if (alignParentLeft) {
            result = ItemLayoutConsts.ALIGN_PARENT_LEFT;
        } else if (alignParentRight) {
            result = ItemLayoutConsts.ALIGN_PARENT_RIGHT;
        } else if (centerHorizontal) {
            result = ItemLayoutConsts.CENTER_HORIZONTAL;
        } else if (toRightOf != -1) {
            result = ItemLayoutConsts.TO_RIGHT_OF;
        } else if (toLeftOf != -1) {
            result = ItemLayoutConsts.TO_LEFT_OF;
        } else if (alignLeft != -1) {
            result = ItemLayoutConsts.ALIGN_LEFT;
        } else if (alignRight != -1) {
            result = ItemLayoutConsts.ALIGN_RIGHT;
        } else if (alignHorizontalCenter != -1) {
            result = ItemLayoutConsts.ALIGN_HORIZONTAL_CENTER;
        }
        else if (percent != -1) {
            result = ItemLayoutConsts.PERCENT;
        }
        return result;
    }


    /**
     * Parent anchors resolve to the page's relativeLayout, and id relations resolve by lookup. The
     * result is null without a page, for custom or wrap content, or when the id is not on the
     * page.
     */
    public ItemBase getRelationVerticalItem() {
        if (owner.page == null)
            return null;

        if (alignParentTop) {
            return owner.page.relativeLayout;
        } else if (alignParentBottom) {
            return owner.page.relativeLayout;
        } else if (centerVertical) {
            return owner.page.relativeLayout;
        } else if (above != -1) {
            return owner.page.getItem(above);
        } else if (below != -1) {
            return owner.page.getItem(below);
        } else if (alignTop != -1) {
            return owner.page.getItem(alignTop);
        } else if (alignBottom != -1) {
            return owner.page.getItem(alignBottom);
        } else if (alignVerticalCenter != -1) {
            return owner.page.getItem(alignVerticalCenter);
        }
        else if (percent != -1) {
            return owner.page.getItem(percent);
        }
        return null;
    }

    /**
     * Horizontal twin of getRelationVerticalItem, and the source of the ObjectId that
     * createPositionXML writes for this axis.
     */
    public ItemBase getRelationHorizontalItem() {
        if (owner.page == null)
            return null;

        if (alignParentLeft) {
            return owner.page.relativeLayout;
        } else if (alignParentRight) {
            return owner.page.relativeLayout;
        } else if (centerHorizontal) {
            return owner.page.relativeLayout;
        } else if (toRightOf != -1) {
            return owner.page.getItem(toRightOf);
        } else if (toLeftOf != -1) {
            return owner.page.getItem(toLeftOf);
        } else if (alignLeft != -1) {
            return owner.page.getItem(alignLeft);
        } else if (alignRight != -1) {
            return owner.page.getItem(alignRight);
        } else if (alignHorizontalCenter != -1) {
            return owner.page.getItem(alignHorizontalCenter);
        }
        else if (percent != -1) {
            return owner.page.getItem(percent);
        }
        return null;
    }



    /**
     * Writes id of the resolved item, so parent relations store the relativeLayout's id.
     * Without a related item it stores -1.
     */
    public void createPositionXML(Document doc, Element element) {
        // Only the axis chosen by isVertical is written; both branches write Type, ObjectId and
        // Margin in the same way.
        if (isVertical) {
            element.setAttribute("Type", getVerticalRelationType() + "");
            ItemBase relationVerticalItem = getRelationVerticalItem();
            if (relationVerticalItem != null) {
                // For a parent anchor this writes the relativeLayout's id, e.g. alignParentTop
                // stores the page layout id instead of -1.
                element.setAttribute("ObjectId", relationVerticalItem.id + "");
            } else {
                element.setAttribute("ObjectId", "-1");
            }
            element.setAttribute("Margin", marginVertical + "");
        } else {
            element.setAttribute("Type", getHorizontalRelationType() + "");
            ItemBase relationHorizontalItem = getRelationHorizontalItem();
            if (relationHorizontalItem != null) {
                element.setAttribute("ObjectId", relationHorizontalItem.id + "");
            } else {
                element.setAttribute("ObjectId", "-1");
            }
            element.setAttribute("Margin", marginHorizontal + "");
        }
        // The percent fields are shared, so they are written for either axis even when no percent
        // relation is set.
        element.setAttribute("PercentValue", percentValue + "");
        element.setAttribute("ObjectProperty", objectProperty + "");
    }

    /**
     * Reads back the attributes written by createPositionXML. Type must be present, while the rest
     * are optional: ObjectId defaults to -1, ObjectProperty to an empty string and Margin to "0".
     * A non-numeric ObjectId or PercentValue makes Integer.parseInt throw NumberFormatException.
     */
    public void readPositionXML(Node xmlObject) {
        NamedNodeMap nodeMap = xmlObject.getAttributes();
        String type = nodeMap.getNamedItem("Type").getNodeValue();
        int id = -1;
        if (nodeMap.getNamedItem("ObjectId") != null) {
            id = Integer.parseInt(nodeMap.getNamedItem("ObjectId").getNodeValue());
            // A stored id is passed through getNewIdIfChange before use; a missing ObjectId skips
            // this and stays -1.
            id = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, id);
        }
        String prop = "";

        if (nodeMap.getNamedItem("ObjectProperty") != null)
            prop = nodeMap.getNamedItem("ObjectProperty").getNodeValue();
        // Without this attribute the current percentValue is kept and passed back into the setter
        // unchanged.
        if (nodeMap.getNamedItem("PercentValue") != null) {
            percentValue = Integer.parseInt(nodeMap.getNamedItem("PercentValue").getNodeValue());
        }

        String margin = "0";
        if (nodeMap.getNamedItem("Margin") != null) {
            margin = nodeMap.getNamedItem("Margin").getNodeValue();
        }

        // The setter for the chosen axis clears that axis and the shared fields first, so the
        // loaded relation replaces whatever was set before.
        if (isVertical) {

            setVerticalRelation(type, id, margin, percentValue, prop);

        } else {
            setHorizontalRelation(type, id, margin, percentValue, prop);
        }
    }

}
