/*
 * A date field: a borderless button fills the item and shows the held date in the visible format,
 * and tapping it opens a date picker whose choice is stored again. All formatting, the picker's
 * starting date and the day, month and year setters read and write the one stored date, realDate,
 * and every formatter uses the locale from localeId. Properties from XML or setPropertyValue set
 * the date, its parts, three date formats, alignment and locale. getPropertyValue reports the date
 * through the output format and its parts through fixed two- or four-digit patterns.
 */
package com.quaberix.flexcoder2.items;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTableRow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DateTime extends ItemBase
{

    public Button button;
    /**
     * inputDateFormat parses strings given to setDate, visibleDateFormat draws the button text,
     * and outputDateFormat shapes the reported Date property. format is only stored and reported.
     * stringDate keeps the last raw Date value read from XML and is null until one is read.
     */
    public String format = "", visibleDateFormat = "", inputDateFormat = "", outputDateFormat = "", localeId ="tr", stringDate;
    /**
     * Set by setDate and by the day, month and year setters. The dialog's starting date and every
     * reported value are formatted from it.
     */
    private Date realDate;
    /**
     * Kept so setCssId can reapply the alignment after styling.
     */
    private int horizantal = Gravity.LEFT;
    /**
     * Built on the first openDialog and reused for later opens.
     */
    private DatePickerDialog dialog;

    /**
     * The button fills the whole item and opens the picker when clicked. Its text size of 20 is
     * replaced once setCssId applies the style's font size.
     */
    public DateTime(Context context, Page page, int zIndex) {
        super(context, page, zIndex);
        objectType = ItemConsts.DATETIME;
        button = new Button(context);
        button.setBackground(null);
        button.setAllCaps(false);
        button.setTextSize(20);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        button.setTextColor(Color.BLACK);
        button.setGravity(Gravity.CENTER);
        addView(button, buttonParams);
        button.setPadding(0, 0, 0, 0);
        button.setClickable(true);
        setButtonOnClickListener();
    }

    /**
     * On API 21 and above the id is read as a language tag. On older APIs the available locales
     * are scanned for the first whose language matches the id, ignoring case, so "tr" picks the
     * first Turkish locale. If none matches, the default locale is used.
     */
    public Locale getLocale(){
        Locale userLocale = Locale.getDefault();
        if (Build.VERSION.SDK_INT >= 21) {
            userLocale = Locale.forLanguageTag(localeId);
            if(userLocale==null) userLocale = Locale.getDefault();
        }else
        {
            for(Locale loc: Locale.getAvailableLocales())
            {
                if(loc.getLanguage().toLowerCase().contentEquals(localeId.toLowerCase()))
                {
                    userLocale = loc;
                    break;
                }
            }
        }
        return userLocale;
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * calls.
     */
    public String getDateWithFormat(Date date, String strFormat){
        return (new SimpleDateFormat(strFormat, getLocale())).format(date);
    }

    public String getDateWithFormat(String strFormat) {
        return (new SimpleDateFormat(strFormat, getLocale())).format(realDate);
    }

    /**
     * Formats realDate and reads the text back as a number. A March date formatted with "MM" gives
     * "03", which becomes 3.
     */
    public int getIntValueFromDate(String strFormat) {
        return Integer.valueOf((new SimpleDateFormat(strFormat, getLocale())).format(realDate));
    }

    /**
     * DateFormat.parse reads from the start of the string and may ignore trailing text, so extra
     * characters after a valid date do not cause the fallback.
     */
    public Date getDateFromFormat(String strDate, String strDateFormat){
        SimpleDateFormat simpleFormat = new SimpleDateFormat(strDateFormat, getLocale());
        Date date;
        try {
            date=simpleFormat.parse(strDate);
        } catch (Exception e) {
            // unparseable or missing input falls back to the current date
            date = new Date();
        }
        return date;
    }

    /**
     * Also disables the button, so a disabled item cannot open the picker.
     */
    public void setEnable(boolean value) {
        super.setEnable(value);
        button.setEnabled(value);
    }

    @Override
    public void load() {
        super.load();
        // The button is the view that takes clicks, so it carries the accessibility label set by
        // the base load.
        button.setContentDescription(accessibilityLabel);
    }

    @Override
    public void loadWithTableRow(AbstractTableRow row) {
        super.loadWithTableRow(row);
        button.setContentDescription(accessibilityLabel);
    }

    public void setButtonOnClickListener() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }

    /**
     * onSelected runs before the picker appears. updateDate runs on every open, so a reused dialog
     * shows the current realDate and not the date it was built with. Months are reduced by one
     * because the picker counts them from 0 while "MM" counts from 1.
     */
    public void openDialog() {
        onSelected();
        if (dialog == null) {
            dialog = new DatePickerDialog(DynamicActivity.instance, mDateSetListener, getIntValueFromDate("yyyy"), getIntValueFromDate("MM") - 1, getIntValueFromDate("dd"));
        }
        dialog.updateDate(getIntValueFromDate("yyyy"), getIntValueFromDate("MM") - 1, getIntValueFromDate("dd"));
        dialog.show();
    }

    /**
     * Stores the gravity and applies it on the UI thread, combined with vertical centring, because
     * readPropertiesXML also calls this.
     */
    public void setTextGravity(final int horizontal) {
        horizantal = horizontal;
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button.setGravity(horizantal | Gravity.CENTER_VERTICAL);
            }
        });
    }

    /**
     * Converts the four background margins with getFlexValue and sets them as the button's margins
     * inside the item. Any failure is printed and leaves the layout unchanged.
     */
    public void setMarginValues() {
        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int margin_left = DynamicActivity.instance.getFlexValue(bgMarginLeft);
                    int margin_right = DynamicActivity.instance.getFlexValue(bgMarginRight);
                    int margin_top = DynamicActivity.instance.getFlexValue(bgMarginTop);
                    int margin_bottom = DynamicActivity.instance.getFlexValue(bgMarginBottom);
                    RelativeLayout.LayoutParams rmlp = (RelativeLayout.LayoutParams) button.getLayoutParams();
                    rmlp.setMargins(margin_left, margin_top, margin_right, margin_bottom);
                    button.setLayoutParams(rmlp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If the string does not parse, realDate becomes the current date. If inputDateFormat is not a
     * valid pattern, the formatter constructor throws, the catch here takes it, and realDate and
     * the text stay as they were.
     */
    public void setDate(String strDate) {
        try {
            realDate = getDateFromFormat(strDate, inputDateFormat);
            updateText();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty value is ignored and the previous format is kept.
     */
    public void setFormat(String value) {
        try {
            if (value != null && value.compareTo("") != 0) {
                format = value;
            }
        } catch (Exception e) {
        }
    }

    public void setDay(String day) {
        try {
            Calendar cal = Calendar.getInstance();
            // Non-lenient, so a day that does not exist in the current month, such as 31 in a
            // 30-day month, makes getTime throw. That input, or a non-number, is dropped silently
            // and realDate is unchanged.
            cal.setLenient(false);
            cal.setTime(realDate);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            realDate = cal.getTime();
            updateText();
        } catch (Exception e) {
        }
    }

    public void setMonth(String month) {
        try {
            Calendar cal = Calendar.getInstance();
            // Non-lenient, so "13" (index 12) is rejected, as is a move to a month that lacks the
            // current day, such as day 31 into a 30-day month.
            cal.setLenient(false);
            cal.setTime(realDate);
            // Months count from 1, as getPropertyValue reports them through "MM", so "3" sets
            // March; Calendar.MONTH counts from 0.
            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            realDate = cal.getTime();
            updateText();
        } catch (Exception e) {
        }
    }

    public void setYear(String year) {
        try {
            Calendar cal = Calendar.getInstance();
            // Non-lenient, so moving a February 29 to a year that is not a leap year throws, and
            // the year stays unchanged.
            cal.setLenient(false);
            cal.setTime(realDate);
            cal.set(Calendar.YEAR, Integer.parseInt(year));
            realDate = cal.getTime();
            updateText();
        } catch (Exception e) {
        }
    }

    /**
     * An invalid visible pattern is caught here and leaves the previous text in place.
     */
    public void updateText() {
        try {
            button.setText(getDateWithFormat(visibleDateFormat));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker's month is already counted from 0, as Calendar.set expects. The time of day comes
     * from the current moment, and only the date fields are replaced.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            // The new date is compared as it would appear on the button before the text is
            // updated, so picking a date that displays the same does not fire ON_CHANGE.
            boolean is_changed = !button.getText().toString().contentEquals(getDateWithFormat((c.getTime()),visibleDateFormat));
            // The new date is sent through inputDateFormat and parsed back, so realDate keeps only
            // the fields that format holds. A pattern without time fields drops the time of day.
            setDate(getDateWithFormat((c.getTime()),inputDateFormat));
            if(is_changed) {
                performEvent(Event.ON_CHANGE);
            }
            button.requestLayout();
        }
    };

    /**
     * Only PROPERTY children are read, and any name not handled here is passed, node by node, to
     * the superclass. Margins are applied once, after all properties are read.
     */
    public void readPropertiesXML(Node node) {
        NodeList propertyList = node.getChildNodes();
        for (int propertyCount = 0; propertyCount < propertyList.getLength(); propertyCount++) {
            Node propertyChieldNode = propertyList.item(propertyCount);
            if (propertyChieldNode.getNodeName().compareTo("PROPERTY") == 0) {
                String n = propertyChieldNode.getAttributes().getNamedItem("Name").getNodeValue();
                String v = propertyChieldNode.getAttributes().getNamedItem("Value").getNodeValue();
                if (n.compareTo("Date") == 0) {
                    // Properties may arrive in any order, so Date, Format, VisibleDateFormat,
                    // InputDateFormat and LocaleId each re-run setDate with the latest settings,
                    // which also redraws the text. Until Date is read,
                    // stringDate is null, the parse fails, and realDate falls back to the current
                    // date.
                    stringDate = v;
                    setDate(stringDate);
                } else if (n.compareTo("Format") == 0) {
                    setFormat(v);
                    setDate(stringDate);
                } else if (n.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT) == 0) {
                    setTextGravity(getAlignment(v));
                } else if (n.compareTo(ItemPropertyConsts.PROPERTY_VISIBLE_DATE_FORMAT) == 0) {
                    visibleDateFormat = v;
                    setDate(stringDate);
                } else if (n.compareTo(ItemPropertyConsts.PROPERTY_INPUT_DATE_FORMAT) == 0) {
                    inputDateFormat = v;
                    setDate(stringDate);
                } else if (n.compareTo(ItemPropertyConsts.PROPERTY_OUTPUT_DATE_FORMAT) == 0) {
                    // The output format affects neither parsing nor the shown text, so it does not
                    // re-run setDate.
                    outputDateFormat = v;
                } else if (n.compareTo(ItemPropertyConsts.PROPERTY_LOCALE_ID) == 0) {
                    localeId = v;
                    setDate(stringDate);
                }
                else {
                    super.readPropertiesXML(propertyChieldNode);
                }
            }
        }
        if (button != null) {
            setMarginValues();
        }
    }

    public boolean setPropertyValue(String propertyName, String value) {
        // The superclass gets first claim on every property. Here true means it was handled, and
        // false means nobody did.
        boolean result = super.setPropertyValue(propertyName, value);
        if (result == false)
        {
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATE) == 0) {
                setDate(value);
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DAY) == 0) {
                setDay(value);
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_MONTH) == 0) {
                setMonth(value);
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_YEAR) == 0) {
                setYear(value);
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT) == 0) {
                setTextGravity(getAlignment(value));
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_VISIBLE_DATE_FORMAT) == 0) {
                visibleDateFormat = value;
                updateText();
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_INPUT_DATE_FORMAT) == 0) {
                // The input format only changes how later setDate calls parse. realDate is not
                // parsed again here, unlike when the format comes from XML.
                inputDateFormat = value;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_OUTPUT_DATE_FORMAT) == 0) {
                outputDateFormat = value;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_LOCALE_ID) == 0) {
                // The visible format and the locale redraw the text from the stored realDate
                // without parsing it again.
                localeId = value;
                updateText();
            } else {
                return false;
            }
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * Matching is exact and case-sensitive. Any other word returns -1.
     */
    public int getAlignment(String value) {
        if (value.compareTo("Right") == 0) {
            return Gravity.RIGHT;
        } else if (value.compareTo("Left") == 0) {
            return Gravity.LEFT;
        } else if (value.compareTo("Center") == 0) {
            return Gravity.CENTER_HORIZONTAL;
        } else {
            return -1;
        }
    }

    /**
     * A null result from the superclass means it did not handle the property, and an unknown name
     * returns null. Day and month come zero-padded, such as "05", which setDay reads back as 5.
     * Alignment is reported as the numeric gravity value, not as the word getAlignment takes.
     */
    public String getPropertyValue(String propertyName)
    {
        String result = super.getPropertyValue(propertyName);
        if (result == null) {
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATE) == 0) {
                result = getDateWithFormat(outputDateFormat);
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DAY) == 0) {
                result = getDateWithFormat("dd");
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_MONTH) == 0) {
                result = getDateWithFormat("MM");
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_YEAR) == 0) {
                result = getDateWithFormat("yyyy");
            } else if (propertyName.compareTo("Format") == 0) {
                result = format;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT) == 0) {
                result = "" + horizantal;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_VISIBLE_DATE_FORMAT) == 0) {
                result = visibleDateFormat;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_INPUT_DATE_FORMAT) == 0) {
                result = inputDateFormat;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_OUTPUT_DATE_FORMAT) == 0) {
                result = outputDateFormat;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_LOCALE_ID) == 0) {
                result = localeId;
            }
        }
        return result;
    }

    /**
     * After the superclass applies the style, its font, colour and size are copied onto the
     * button, with the size scaled by getFlexFontSize for the typeface. The stored alignment is
     * applied again.
     */
    public void setCssId(int cssId)
    {
        super.setCssId(cssId);
        Typeface typeFace = FontManager.instance.getFont(fontName);
        button.setTypeface(typeFace);
        button.setTextColor(getTextColor());
        int fontSize = getFontSize(fontName);
        float flexFontSize = UtilityManager.getFlexFontSize(fontSize, typeFace);
        button.setTextSize(flexFontSize);
        button.setGravity(horizantal | Gravity.CENTER_VERTICAL);
    }

}
