/*
 * Implements a text-entry item on top of the shared editable base. Its properties come from XML
 * PROPERTY nodes or from setPropertyValue, and setConstraints turns them into the widget's length
 * filter, hint style, input type and password mode. The Type value may be a number matching the
 * class's integer constants or a word such as "Numeric", "Decimal" or "Password". Text read from
 * XML is kept as a template and filled from a table row on each loadWithTableRow. A text watcher
 * fires the text-change event and, for a "Grouping" mask on a "Numeric" box, rewrites the value
 * with grouping separators, while the static ACTIVE_EDITBOX lets closeKeyboardFromActiveEditbox
 * reach the last focused box.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.FontManager;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.filteroperations.NullRow;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditBox extends EditableItemBase {
	
	/**
	 * These codes are matched against Integer.parseInt(type) in setInputType and setIsSecure; a
	 * Type that does not parse falls back to the word forms.
	 */
	public static final int NUMERIC = 2;
	public static final int EMAIL = 1;
	public static final int ANY = 0;
	public static final int PASSWORD = 0x00010000;
	/**
	 * Raw Text from XML, passed to getReplaceStringWithTableRow on every row load; it stays null
	 * when the XML gave no Text.
	 */
	public String dataSourceText;
	
	public static final int PHONE = 3;
	public static final int URL = 4;
	public static final int DECIMAL = 5;

	/**
	 * Zero means no length filter is installed by setConstraints.
	 */
	private int maxCharSize;
	/**
	 * Either a numeric code or a word; an empty or null value makes setInputType leave the input
	 * type as it is.
	 */
	private String type = "";
	public boolean isSecureText = false;
	
	private static final String kTextFieldMaskTypeNone = "None";
	private static final String kTextFieldMaskTypeGrouping = "Grouping";
	
	/**
	 * Only "Grouping" changes behaviour, and only together with a type of exactly "Numeric".
	 */
	private String maskType = kTextFieldMaskTypeNone;
	/**
	 * Last text seen by the watcher, used to recognise the watcher's own re-formatting call.
	 */
	private String currentText = "";
	/**
	 * Shared by all boxes and set in setFocus, so it holds the most recently focused box.
	 */
	public static EditBox ACTIVE_EDITBOX;

	public EditBox(Context context, Page page,int componentId) {
		super(context, page,componentId);
		
		// The base constructor has already run onAfterCreate by this point, so objectType and this
		// class's field initializers were not yet applied there.
		objectType = ItemConsts.EDITBOX;
	}

	@Override
	public void onAfterCreate() {
		if(editText != null){
			setConstraints();
			setCssId(getCssId());
			// Undoes the single-line setting from createViews; setMaxLineLimit still limits the
			// box to one line unless multi-line is enabled.
			editText.setSingleLine(false);
			onTextChanged();
			setListeners();
			// IME_ACTION_DONE lets the base editor listener close the keyboard when Done is
			// pressed.
			setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		}
		
	}
	
	public void load() {
		super.load();
		if(editText != null){
			editText.setContentDescription(accessibilityLabel);
		}
		// Posted after the base load, so constraints are reapplied once the base work posted
		// earlier has run; any error is ignored.
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
					setConstraints();
				}catch (Exception e) {
				}
			}
		});
	};
	
	@Override
	public void loadWithTableRow(AbstractTableRow scrollierTableRow) {
		// A null row clears the text only if the template had a "[" placeholder and the text still
		// shows one unresolved. Text the user typed without "[" is kept, as is any text of a box
		// whose XML gave no Text.
		if(scrollierTableRow == null){
			if(dataSourceText != null && dataSourceText.indexOf("[") >= 0){
				if(getText().indexOf("[") >= 0){
					setText("");
				}
			}
			return;
		}
		
		super.loadWithTableRow(scrollierTableRow);
		// The text is rebuilt from the template every time, so what was typed for the previous row
		// does not carry over.
		setText(getReplaceStringWithTableRow(scrollierTableRow,dataSourceText));
		editText.setContentDescription(accessibilityLabel);
		
		// A NullRow keeps the previous hint instead of rebuilding it from orgHintText.
		if(((Object)scrollierTableRow) instanceof NullRow == false)
			this.hintText = getReplaceStringWithTableRow(scrollierTableRow,orgHintText);
		
		// Reapplied because hintText may have changed, and setConstraints is what pushes the hint
		// into the widget.
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
					setConstraints();
				}catch (Exception e) {
				}
			}
		});
	}
	
	@Override
	public void setEnable(boolean enable) {
		super.setEnable(enable);
		editText.setEnabled(enable);
	}
	
	
	public void setIsSecure(boolean isSecure){
		this.isSecureText = isSecure;
		// A password input type, set or cleared, resets the typeface, so the item's font is put back.
		Typeface typeface = editText.getTypeface();
		if(this.isSecureText){
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			// Trace: "Numeric" or "Decimal", or the codes 2 or 5, give a numeric password field;
			// any other value, including an empty one where iType stays -1, gives a text password
			// field.
			if(type != null && type.compareTo("") != 0 && (type.contentEquals("Numeric") || type.contentEquals("Decimal"))){
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			}else{
				int iType=-1;
            	try{
            		iType =Integer.parseInt(type);
            	}catch (Exception e) {
				}

				if(iType >= 0 && (type != null && type.compareTo("") != 0 && (iType == NUMERIC || iType == DECIMAL))){
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				}else
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}else{
			// Removing the mask is not enough on its own, so setInputType restores the input type
			// from the Type property.
			editText.setTransformationMethod(null);
			setInputType();
		}
		editText.setTypeface(typeface);
	}
	
	/**
	 * Each call adds another watcher; onAfterCreate calls it once per box.
	 */
	public void onTextChanged(){
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Change caused by re-formatting the grouped value: only move the cursor to the end
				if(maskType.contentEquals(kTextFieldMaskTypeGrouping) && type.contentEquals("Numeric") && editText.getText().toString().length() > 0 && commafy(editText.getText().toString().replace(".", "")).contentEquals(currentText)){
					editText.setSelection(currentText.length());
					return;
				}
				
				
				
				// The event fires before any grouping is applied, so handlers see the text as
				// typed.
				performEvent(Event.ON_TEXT_CHANGE);
				
				// Example: typing 12345 gives commafy("12345") = "12.345", because the Turkish
				// locale groups with a dot; setText re-enters this method, and the re-entry stops
				// at the first check once currentText holds the formatted value.
				if(maskType.contentEquals(kTextFieldMaskTypeGrouping) && type.contentEquals("Numeric") && editText.getText().toString().length() > 0 ){
					currentText = editText.getText().toString();
					editText.setText(commafy(editText.getText().toString().replace(".", "")));
				}
				
				currentText = editText.getText().toString();
				editText.requestLayout();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {		
				
			}
		});
	}
	
	/**
	 * Commas are read as the decimal point, and the value is rounded to zero decimals, so "1,6"
	 * becomes "2"; non-numeric input throws NumberFormatException from Double.valueOf.
	 */
	public String commafy(String sValue){
		 return  String.format(new Locale("tr"), "%1$,.0f", Double.valueOf(sValue.replace(",", ".")));
	}
	
	public void setConstraints(){
		if(editText == null)
			return;
		
		setMarginValues();
		
		if(maxCharSize != 0){
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxCharSize);
			// setFilters replaces any filters already on the widget with this single length limit.
			editText.setFilters(FilterArray );
		}
		
		// Hint styling is applied only for a non-empty hint; a holder CSS, if set, supplies the
		// font and color, otherwise the item's own font and text color are used.
		if(hintText != null && hintText.length() > 0){
			if(holderCssItem != null){
				Typeface typeface = FontManager.instance.getFont(holderFontName);
	        	editText.setTypeface(typeface);
	        	editText.setHintTextColor(getHolderTextColor());
			}
			else{
				Typeface typeface = FontManager.instance.getFont(fontName);
	        	editText.setTypeface(typeface);
	        	editText.setHintTextColor(getTextColor());
			}
		editText.setHint(hintText);
		}
		// Order matters: the plain input type is set first and setIsSecure then overrides it with
		// a password variant when secure mode is on.
		setInputType();
		setIsSecure(isSecureText);
	}
	
	private void setInputType(){
		if(type != null && type.compareTo("") != 0){
			try{
				switch (Integer.parseInt(type)) {
				case NUMERIC:
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				case EMAIL:
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					break;
				case ANY:
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case PASSWORD:
					setIsSecure(true);
					break;
				case PHONE:
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
					break;
				case URL:
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
					break;
				// Decimal gets the same plain number class as Numeric.
				case DECIMAL:
	            	editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				default:
					break;
				}
			}catch (Exception e) {
				// Reached when Type is not an integer; any other word leaves the input type
				// unchanged.
				if(type.compareTo("Numeric") == 0){
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				else if(type.compareTo("Decimal") == 0){
	            	editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				
				else if(type.compareTo("Password") == 0){
	            	setIsSecure(true);
				} 
			}
		}
	}
	
	@Override
	public boolean setPropertyValue(String key, String value) {
		boolean ok  = super.setPropertyValue(key, value);
		
		if(!ok){
			if(key.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0){
				setText(value);
				return true;
			}
			else if(key.compareTo(ItemPropertyConsts.PROPERTY_SECURE_TEXT)==0){
				setIsSecure(BooleanWrapper.getBoolean(value));
				return true;
			}
			
			else if(key.compareTo(ItemPropertyConsts.PROPERTY_HOLDER_TEXT)==0){
				setHolderText(value);
				return true;
			}
			else if (key.compareTo(ItemPropertyConsts.PROPERTY_MASK_TYPE) == 0) {
				// Takes effect on the next text change; the current text is not reformatted.
				this.maskType  = value;
				return true;
			}
		}
		
		return ok;
	}
	
	
	@Override
	public String getPropertyValue(String key) {
		String r = super.getPropertyValue(key);
		
		if(r == null){
			if(key.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0){
				return getText();
			}
			else if(key.compareTo(ItemPropertyConsts.PROPERTY_MULTILINE)==0){
				return getMultiLineEnabled();
			}
			else if(key.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT)==0){
				return getHorizontalAlignment();
			}
			else if(key.compareTo(ItemPropertyConsts.PROPERTY_SECURE_TEXT)==0){
				return isSecureText + "";
			}
			else if(key.compareTo(ItemPropertyConsts.PROPERTY_HOLDER_TEXT)==0){
				return hintText;
			}
			else if (key.compareTo(ItemPropertyConsts.PROPERTY_MASK_TYPE) == 0) {
				return maskType;
			}
		}
		
		return r;
	}
	
	public void setListeners(){
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs both when focus is gained and when it is lost.
				editText.bringToFront();
				onSelected();
			}
		});
		
		editText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					editText.bringToFront();
					onSelected();
					InputMethodManager imm = (InputMethodManager)
							DynamicActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
							// Toggles the soft keyboard's visibility on each tap rather than only
							// showing it.
							imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
		
	}
	
	/**
	 * Only PROPERTY children are read; each must carry Name and Value attributes, and MaxCharSize
	 * and the holder CSS id must parse as integers or an exception is thrown.
	 */
	public void readPropertiesXML(Node propertiesNode) {
		
		NodeList allProperties = propertiesNode.getChildNodes();
		for(int q =0;q<allProperties.getLength();q++){
			Node property = (Node)allProperties.item(q);
			if(property.getNodeName().compareTo("PROPERTY") == 0){
				String key = ((Node)property.getAttributes().getNamedItem("Name")).getNodeValue();
				String value  =((Node)property.getAttributes().getNamedItem("Value")).getNodeValue();
				
				if(key.compareTo("Text") == 0){
					setText(value);
					// Kept as both the shown text and the template for later row loads.
					dataSourceText = value;
				}else if(key.compareTo("Type") == 0){
					type = value; 
				}else if(key.compareTo("MaxCharSize") == 0){
					maxCharSize = Integer.parseInt(value);
				}else if(key.compareTo(ItemPropertyConsts.PROPERTY_HOLDER_TEXT) == 0){
					setHolderText(value);
					// Stored as the template that loadWithTableRow fills for each row.
					orgHintText=value;
				}else if(key.compareTo(ItemPropertyConsts.PROPERTY_HOLDER_CSS_ID)==0){
					setHolderCssId(Integer.parseInt(value));
				}else if(key.compareTo(ItemPropertyConsts.PROPERTY_MULTILINE)==0){
					setMultiLine(BooleanWrapper.getBoolean(value));
				}else if(key.compareTo(ItemPropertyConsts.PROPERTY_TEXT_ALIGNMENT)==0){
					setTextGravity(getAlignment(value));
				}else if(key.compareTo(ItemPropertyConsts.PROPERTY_SECURE_TEXT)==0){
					setIsSecure(BooleanWrapper.getBoolean(value));
				} else if (key.compareTo(ItemPropertyConsts.PROPERTY_MASK_TYPE) == 0) {
					maskType  = value;
				}
				else{
					// Unknown keys are handed to the base one node at a time.
					super.readPropertiesXML(property);
				}
			}
		}
		// Applied once after all properties are read, so the order of Type, SecureText and the
		// other PROPERTY nodes does not change the result.
		setConstraints();
	}
	
	public Element createPropertiesXML(Document doc,Element parent){
		Element prop =  super.createPropertiesXML(doc, parent);
		
		Element e;
		//edit text properties
		e = doc.createElement("PROPERTY");
		e.setAttribute("Name", "Text");
		// Writes the current widget text, not the template in dataSourceText.
		e.setAttribute("Value", getText());
		prop.appendChild(e);

		//set type of edit text
		e = doc.createElement("PROPERTY");
		e.setAttribute("Name", "Type");
		e.setAttribute("Value", type + "");
		prop.appendChild(e);
		
		//set max char size
		e = doc.createElement("PROPERTY");
		e.setAttribute("Name", "MaxCharSize");
		e.setAttribute("Value",maxCharSize +"");
		prop.appendChild(e);
		
		
		return prop;
	}
	
	
	public static void closeKeyboardFromActiveEditbox(){
		// Both the focused item and ACTIVE_EDITBOX are closed; they may be the same box, and
		// closing twice is harmless.
		if(Page.focusedItem != null)
			if(Page.focusedItem instanceof EditBox)
				((EditBox)Page.focusedItem).closeKeyboard();
		
		if(ACTIVE_EDITBOX != null){
			ACTIVE_EDITBOX.closeKeyboard();
		}
	}
	
	@Override
	public void setFocus() {
		Log.d("loaddataaction " + this.getClass().getName(), "..focus set edildi..");
		// Recorded before the base focus logic runs.
		ACTIVE_EDITBOX = this;
		super.setFocus();
	}
	
	@Override
	public void clearComponent() {
		setText(value);
	}
}
