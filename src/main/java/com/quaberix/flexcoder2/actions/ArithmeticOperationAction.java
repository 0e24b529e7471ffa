/*
 * Action that reads two operands and an operator from its action properties and returns the result
 * as a string. perform parses the operands, accepting a comma as the decimal separator, and passes
 * the math to getArithmeticResult. Whole results print without decimals; others print with one or
 * two decimal places. A parsing failure makes perform return null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

public class ArithmeticOperationAction extends Action {
    /**
     * Position in this array matters, because getArithmeticResult selects each operation by index.
     */
    public static String[] operators = new String[] {"+", "-", "/", "*", "%"};
    private final String FIRST_PARAMETER = "FirstParam";
    private final String SECOND_PARAMETER = "SecondParam";
    private final String OPERATOR = "Operator";

    public ArithmeticOperationAction(Context cnt) {
        super(cnt, ARITHMETIC);
    }

    @Override
    public String perform() {
        try {
            ItemProperty X = getActionProperty(FIRST_PARAMETER);
            ItemProperty O = getActionProperty(OPERATOR);
            ItemProperty Y = getActionProperty(SECOND_PARAMETER);
            double x = 0;
            // A missing operand property counts as 0.
            if (X != null)
                x = Double.parseDouble(X.getPropertyValue().replace(',', '.'));

            String o = "";
            // An operator that matches no entry makes getArithmeticResult return 0.
            if (O != null)
                o = "" + O.getPropertyValue();
            double y = 0;
            if (Y != null)
                y = Double.parseDouble(Y.getPropertyValue().replace(',', '.'));
            double rt = getArithmeticResult(x, o, y);
            if (rt != BIG_EXCEPTION) {
                // Whole values print as integers, so 6.0 becomes "6".
                if (rt == (int) rt)
                    return "" + (int) rt;
                String rts = "" + rt;
                if (rts.contains(".")) {
                    // Counts the digits after the last dot: 2.5 has one and prints as "2.5", while
                    // 1.0/3 has many and is rounded to "0.33".
                    int dccount = rts.replaceAll("(.*)\\.(.*)", "$2").length();
                    if (dccount < 2)
                        dccount = 1;
                    else
                        dccount = 2;
                    return String.format("%." + dccount + "f", rt);
                }
                return rts;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Value getArithmeticResult returns from its catch block; perform returns null when it gets
     * this value.
     */
    private final static long BIG_EXCEPTION = Integer.MIN_VALUE;

    public double getArithmeticResult(double x, String operator, double y) {
        try {
            double rt = 0;
            // A null operator gives 0 rather than an error.
            if (operator == null)
                return rt;
            if (operator.compareTo(operators[0]) == 0) {
                rt = x + y;
            } else if (operator.compareTo(operators[1]) == 0) {
                rt = x - y;
            } else if (operator.compareTo(operators[3]) == 0) {
                rt = x * y;
            } else if (operator.compareTo(operators[2]) == 0) {
                rt = x / y;
            } else if (operator.compareTo(operators[4]) == 0) {
                rt = x % y;
            }
            return rt;
        } catch (Exception ignored) {
        }
        return BIG_EXCEPTION;
    }

    @Override
    public String toString() {
        String rt = "";
        // A non-empty type gives a label of the type followed by "(x op y)", built from the
        // properties' own toString; an empty type uses the parent's text.
        if (type.compareTo(rt) != 0) {
            rt = type;
            ItemProperty X = getActionProperty(FIRST_PARAMETER);
            ItemProperty O = getActionProperty(OPERATOR);
            ItemProperty Y = getActionProperty(SECOND_PARAMETER);
            if (X != null) {
                rt += " (" + X.toString();
                rt += " " + O.toString() + " ";
                rt += Y.toString() + ")";
            }
            return rt;
        } else
            return super.toString();
    }
}
