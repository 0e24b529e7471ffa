/*
 * Runs a listener callback repeatedly on a background java.util.Timer at a fixed rate. startTimer
 * stores the listener and cancels any running timer before scheduling a new one, and stopTimer
 * cancels without rescheduling.
 */
package com.quaberix.flexcoder2.items;

import com.quaberix.flexcoder2.interfaces.MyTimerListener;

import java.util.Timer;
import java.util.TimerTask;

public class MyTimer {
    MyTimerListener listener;
    Timer timer;

    public void setListener(MyTimerListener l) {
        listener = l;
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public void startTimer(int delay, int period, MyTimerListener l) {
        setListener(l);
        stopTimer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The field is read on every tick, so a later setListener call changes which
                // listener runs and null skips the callback.
                if (listener != null) {
                    listener.onTimerRun();
                }
            }
        };

        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, delay, period);
    }
}
