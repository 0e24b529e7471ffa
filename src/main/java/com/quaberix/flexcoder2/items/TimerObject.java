/*
 * An item without on-screen geometry that fires ON_LOOP repeatedly through MyTimer. delay and
 * period are kept as strings and are parsed only when startTimer runs. A parse or timer failure is
 * dropped silently and leaves the timer inactive. isTimerActive gates onTimerRun, so callbacks
 * that arrive after stopTimer fire nothing. Changing delay or period through setPropertyValue
 * fires ON_PROPERTY_CHANGE, but a running timer keeps its old values until startTimer is called
 * again.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.interfaces.MyTimerListener;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TimerObject extends ItemBase implements MyTimerListener {

    private MyTimer timer;
    public String delay;
    public String period;

    public boolean isTimerActive = false;

    public TimerObject(Context context, Page parent, int localResourceId) {
        super(context, parent, localResourceId);
        objectType = ItemConsts.TIMER;

        timer = new MyTimer();
    }

    /**
     * Intentionally empty: position and size requests are ignored.
     */
    @Override
    public void setPosition(int x, int y, int width, int height) {

    }


    public void setDelay(String value)
    {
        delay = value;
    }

    public String getDelay()
    {
        return delay;
    }

    public void setPeriod(String value)
    {
        period = value;
    }

    public String getPeriod()
    {
        return period;
    }

    /**
     * Only fires ON_UNLOAD. The timer is not stopped here.
     */
    @Override
    public void unload() {
        this.performEvent(Event.ON_UNLOAD);
    }

    /**
     * Marks the item inactive only if MyTimer.stopTimer returns normally. Exceptions are dropped.
     */
    public void stopTimer()
    {
        try {
            timer.stopTimer();
            isTimerActive = false;
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Stops any earlier run first. If delay or period is null or not an integer, parseInt throws,
     * the error is dropped, and isTimerActive stays as stopTimer left it.
     */
    public void startTimer()
    {
        stopTimer();
        try {
            timer.startTimer(Integer.parseInt(delay), Integer.parseInt(period), this);
            isTimerActive = true;
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Ignores ticks while the item is inactive.
     */
    @Override
    public void onTimerRun() {
        if(isTimerActive) {
            performEvent(Event.ON_LOOP);
        }
    }

    @Override
    public void readPropertiesXML(Node node) {
        NodeList nodeList = node.getChildNodes();
        for(int i = 0; i < nodeList.getLength(); i++)
        {
            Node currentNode = nodeList.item(i);
            if(currentNode.getNodeName().compareTo("PROPERTY") == 0)
            {
                String name = currentNode.getAttributes().getNamedItem("Name").getNodeValue();
                String value = currentNode.getAttributes().getNamedItem("Value").getNodeValue();

                if(name.compareTo("Delay") == 0)
                {
                    setDelay(value);
                }
                else if(name.compareTo("Period") == 0)
                {
                    setPeriod(value);
                }
                else
                {
                    super.readPropertiesXML(currentNode);
                }
            }
        }
    }

    @Override
    public boolean setPropertyValue(String key, String value) {
        // A new delay or period takes effect at the next startTimer call.
        if(!super.setPropertyValue(key, value))
        {
            if(key.compareTo(ItemPropertyConsts.PROPERTY_DELAY) == 0)
            {
                this.setDelay(value);
                performEvent(Event.ON_PROPERTY_CHANGE);
                return true;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_PERIOD) == 0)
            {
                this.setPeriod(value);
                performEvent(Event.ON_PROPERTY_CHANGE);
                return true;
            }
        }
        else
        {
            return true;
        }

        return false;
    }

    @Override
    public String getPropertyValue(String key) {
        // A non-null value from the base class takes priority. Unknown keys return null.
        String string = super.getPropertyValue(key);
        if(string != null)
        {
            return string;
        }
        else
        {
            if(key.compareTo(ItemPropertyConsts.PROPERTY_DELAY) == 0) {
                return delay;
            }
            else if(key.compareTo(ItemPropertyConsts.PROPERTY_PERIOD) == 0) {
                return period;
            }
        }

        return string;
    }
}
