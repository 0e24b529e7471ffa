/*
 * A single callback that is invoked each time the timer runs.
 */
package com.quaberix.flexcoder2.interfaces;

public interface MyTimerListener {
	public void onTimerRun();
}
