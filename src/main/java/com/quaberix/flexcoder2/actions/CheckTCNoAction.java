/*
 * Checks whether the Source value is an 11-digit number that passes three checksum rules. The
 * result is passed to throwEvent and returned through BooleanWrapper.getString. A missing property
 * counts as false, and an exception raises the error event instead.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.BooleanWrapper;
import com.quaberix.flexcoder2.items.ConditionalAction;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;

public class CheckTCNoAction extends ConditionalAction {
    private final String SOURCE = "Source";

    public CheckTCNoAction(Context context) {
        super(context, CHECK_TCNO);
    }


    @Override
    public String perform() {
        boolean result = false;
        try {
            ItemProperty itemProperty = getActionProperty(SOURCE);
            if (itemProperty != null) {
                result = checkTCKimlikNo(itemProperty.getPropertyValue());
            } else
                result = false;
            throwEvent(result);
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
            throwErrorEvent(e);
        }
        return BooleanWrapper.getString(result);
    }

    /**
     * The first digit must not be 0. The sum of digits 1 to 10, mod 10, must equal digit 11. Odd
     * positions times 7 plus even positions 2 to 8 times 9, mod 10, must equal digit 10. Odd
     * positions times 8, mod 10, must equal digit 11. For 10000000078 the odd sum is 1 and the
     * even sum is 0, giving 8, 7 and 8, so it passes. A null or any other length gives false.
     */
    public boolean checkTCKimlikNo(String value) {
        if (value != null && value.length() == 11) {
            try {
                // A non-digit character makes parseInt throw, and the catch turns that into false.
                int d1 = Integer.parseInt(value.substring(0, 1));
                if (d1 == 0)
                    return false;
                int d2 = Integer.parseInt(value.substring(1, 2));
                int d3 = Integer.parseInt(value.substring(2, 3));
                int d4 = Integer.parseInt(value.substring(3, 4));
                int d5 = Integer.parseInt(value.substring(4, 5));
                int d6 = Integer.parseInt(value.substring(5, 6));
                int d7 = Integer.parseInt(value.substring(6, 7));
                int d8 = Integer.parseInt(value.substring(7, 8));
                int d9 = Integer.parseInt(value.substring(8, 9));
                int d10 = Integer.parseInt(value.substring(9, 10));
                int d11 = Integer.parseInt(value.substring(10, 11));

                int total = (d1 + d2 + d3 + d4 + d5 + d6 + d7 + d8 + d9 + d10);
                if (total % 10 != d11)
                    return false;
                else {
                    total = (d1 + d3 + d5 + d7 + d9) * 7 + (d2 + d4 + d6 + d8) * 9;
                    if (total % 10 != d10)
                        return false;
                    else {
                        total = (d1 + d3 + d5 + d7 + d9) * 8;
                        return total % 10 == d11;
                    }
                }
            } catch (Exception e) {
                Logger.debug(ExceptionUtils.convertToString(e));
                return false;
            }
        }
        return false;
    }

    /**
     * Exposes the name of the property read as input.
     */
    public String sourceParamName() {
        return SOURCE;
    }

}
