/*
 * Evaluates a condition built from the action's properties and fires ON_TRUE or ON_FALSE. perform
 * joins every property value in order, turns AND and OR into JavaScript && and ||, and runs the
 * text through the js script engine. It then compares the printed result with true. initEvents
 * registers the two events, and the isOpen, isClose, isLogic and isAction helpers classify a
 * single property as a bracket constant, an AND/OR constant or an action reference.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemProperty;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class MultiConditionAction extends Action {

    public MultiConditionAction(Context context) {
        super(context, Action.MULTI_CONDITION);
    }

    public String perform() {
        try {
            String value = "";

            if (actionProperties != null) {
                for (int i = 0; i < actionProperties.size(); i++) {
                    // Values are joined in order with no separator, so any spacing has to come
                    // from the values themselves. Within each value AND and OR become operators
                    // unless part of a longer word: "a==1AND b==2" gives "a==1 &&  b==2", a
                    // value "AND" between "true" and "false" gives "true && false", "ORDER" stays.
                    String part = "" + ((ItemProperty) actionProperties.elementAt(i)).getPropertyValue();
                    part = part.replaceAll("(?<![A-Za-z_$])AND(?![A-Za-z_$])", " && ");
                    value += part.replaceAll("(?<![A-Za-z_$])OR(?![A-Za-z_$])", " || ");
                }
            }

            // A new engine is created on each call, so no variables carry over between
            // evaluations. If no engine is registered as js, getEngineByName gives null and eval
            // throws into the catch, which returns null without firing an event.
            ScriptEngineManager mgr = new ScriptEngineManager();
            ScriptEngine engine = mgr.getEngineByName("js");
            Object result = engine.eval(value);

            // Only a result that prints as true fires ON_TRUE. A Boolean true does; a number such
            // as 1 or a string such as yes fires ON_FALSE.
            if (result.toString().contentEquals("true"))
                performEvent(Event.ON_TRUE);
            else
                performEvent(Event.ON_FALSE);

            // Returns the translated expression text, not the evaluation result.
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the action type when it is set, otherwise the inherited text.
     */
    public String toString() {
        if (type.compareTo("") != 0)
            return type;
        else
            return super.toString();
    }

    public void initEvents() {
        Event event = new Event(context, Event.ON_TRUE);
        events.add(event);

        event = new Event(context, Event.ON_FALSE);
        events.add(event);
    }

    public boolean isOpen(ItemProperty itemProperty) {
        if (itemProperty != null) {
            if (itemProperty.type == ItemProperty.CONSTANT && itemProperty.text.contentEquals("("))
                return true;
        }
        return false;
    }

    public boolean isClose(ItemProperty itemProperty) {
        if (itemProperty != null) {
            if (itemProperty.type == ItemProperty.CONSTANT && itemProperty.text.contentEquals(")"))
                return true;
        }
        return false;
    }

    public boolean isLogic(ItemProperty itemProperty) {
        if (itemProperty != null) {
            if (itemProperty.type == ItemProperty.CONSTANT && (itemProperty.text.contentEquals("AND") || itemProperty.text.contentEquals("OR")))
                return true;
        }
        return false;
    }

    public boolean isAction(ItemProperty itemProperty) {
        if (itemProperty != null) {
            if (itemProperty.type == ItemProperty.ACTION)
                return true;
        }
        return false;
    }
}
