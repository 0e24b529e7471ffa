/*
 * Returns a random whole number below the Source property's value as a string, or "0" when there
 * is no source.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;

import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;

import java.util.Random;

public class RandomGeneratorAction extends Action {
	private static String SOURCE = "Source";

	public RandomGeneratorAction(Context context) {
		super(context, RANDOM);
	}

	@Override
	public String perform() {
		try {
			String result = "0";
			ItemProperty sourceProp = getActionProperty(SOURCE);
			if (sourceProp != null) {
				int max = Integer.parseInt(sourceProp.getPropertyValue());
				Random randomGen = new Random();
				// nextInt(max) yields 0 to max-1, so "10" gives 0..9; a zero, negative or
				// non-numeric value throws, and the catch returns "0".
				int rand = randomGen.nextInt(max);
				result = rand + "";
			}
			return result;
		} catch (Exception e) {
			return "0";
		}
	}
}
