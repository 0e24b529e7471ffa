/*
 * Moves an item to new edge offsets and animates the move. perform reads the Source item and
 * rewrites each edge that has a non-empty value as a custom relation. It then runs a translate
 * animation over the distance between the old position and the new painted position, and when that
 * ends the current page reloads its positions. Delay and duration come from the activity's
 * getFlexValue. Any exception ends the action silently, and it returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.consts.ItemLayoutConsts;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

public class ChangePositionAction extends Action {

    /**
     * Property names looked up through getActionProperty; DELAY and DURATION hold the animation
     * timing.
     */
    private static String SOURCE = "Source",LEFT = "Left", TOP = "Top", RIGHT = "Right", BOTTOM = "Bottom", ANIMATION_ENABLE = "Animation Enable",DELAY = "Animation Delay";
    private static String DURATION = "Animation Duration";

    public ChangePositionAction(Context context) {
        super(context, CHANGE_POSITION);
    }

    @Override
    public String perform() {
        try {
            final ItemProperty itemProperty = getActionProperty(SOURCE);
            if(itemProperty==null)
                return null;
            final ItemBase item = itemProperty.getItem();


            if(item!=null) {
                // Captured before any relation changes, so the animation can start from where the
                // item was.
                int oldPositionX = item.getPositionX();
                int oldPositionY = item.getPositionY();
                ItemProperty left = getActionProperty(LEFT);
                ItemProperty top = getActionProperty(TOP);
                ItemProperty right = getActionProperty(RIGHT);
                ItemProperty bottom = getActionProperty(BOTTOM);
                ItemProperty delay = getActionProperty(DELAY);
                ItemProperty duration = getActionProperty(DURATION);

                String leftValue = left.getPropertyValue();
                String topValue = top.getPropertyValue();
                String rightValue = right.getPropertyValue();
                String bottomValue = bottom.getPropertyValue();
                String delayValue = delay.getPropertyValue();
                String durationValue = duration.getPropertyValue();

                // A null or empty edge keeps its current relation; only filled edges are replaced
                // with a CUSTOM relation using that value.
                if (leftValue != null && leftValue.compareTo("") != 0) {
                    item.setLeftRelation(ItemLayoutConsts.CUSTOM, null, leftValue, 0, "");
                }
                if (topValue != null && topValue.compareTo("") != 0) {
                    item.setTopRelation(ItemLayoutConsts.CUSTOM, null, topValue, 0, "");
                }
                if (rightValue != null && rightValue.compareTo("") != 0) {
                    item.setRightRelation(ItemLayoutConsts.CUSTOM, null, rightValue, 0, "");
                }
                if (bottomValue != null && bottomValue.compareTo("") != 0) {
                    item.setBottomRelation(ItemLayoutConsts.CUSTOM, null, bottomValue, 0, "");
                }



                // Read after the relations change. For example, an old x of 100 and a new paint x
                // of 160 give a slide from 0 to 60 along x.
                int newPositionX = item.getPaintPositionX();
                int newPositionY = item.getPaintPositionY();

                // The from-deltas are 0, so the slide starts at the view's current drawn place and
                // moves by the difference.
                TranslateAnimation animation = new TranslateAnimation(0, newPositionX - oldPositionX, 0, newPositionY - oldPositionY);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The current page's positions are reloaded once the slide ends.
                        ScreenManagerV2.sInstance.getCurrentPage().reloadPositions();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Both the start offset and the duration are converted from the property strings
                // with getFlexValue.
                animation.setStartOffset(DynamicActivity.instance.getFlexValue(delayValue));
                animation.setDuration(DynamicActivity.instance.getFlexValue(durationValue));
                item.startAnimation(animation);
            }
        }catch (Exception ex){

        }
        return null;
    }
}
