/*
 * Encodes the Data property as a QR code and shows it as the image of the item named by Source,
 * but only when that item is a SNAPSHOT. The code is a square bitmap sized to the snapshot's
 * smaller maximum dimension, drawn pixel by pixel from ZXing's bit matrix. ON_SUCCESS or ON_ERROR
 * reports the outcome, and the method always returns null.
 */
package com.quaberix.flexcoder2.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.items.SnapShot;
import com.quaberix.flexcoder2.items.consts.ItemConsts;

public class GenerateBarcodeAction extends Action {
	
	private static String SOURCE = "Source";
	private static String DATA = "Data";
	
	public GenerateBarcodeAction(Context context) {
		super(context, GENERATE_BARCODE);
	}

	@Override
	public String perform() {
		try {
			ItemProperty sourceProperty = getActionProperty(SOURCE);
			ItemProperty dataProperty = getActionProperty(DATA);
			
			if (sourceProperty != null) {
				
				ItemBase item = sourceProperty.getItem();
				
				// Items of other types are ignored silently, with no event fired.
				if (item != null && item.objectType.compareTo(ItemConsts.SNAPSHOT) == 0) {
					
					try {
						// If the Data property is missing, this throws, and the inner catch fires
						// ON_ERROR.
						String dataText = dataProperty.getPropertyValue();
						
						SnapShot snapShot = ((SnapShot)item);
						int w = snapShot.getMaxWidth();
						int h = snapShot.getMaxHeight();
						
						// The smaller side is used so the square fits; a 300 × 200 snapshot gives
						// a 200 × 200 code.
						int size = w <= h ? w : h;
						
						QRCodeWriter qrCodeWriter = new QRCodeWriter();
						BitMatrix matrix = qrCodeWriter.encode(
								dataText, BarcodeFormat.QR_CODE, 
								size, size);
						
						Bitmap  b  = Bitmap.createBitmap(size,size,Bitmap.Config.RGB_565);
						 
						for (int x = 0; x < size; x++) {
		            	 
							for (int y = 0; y < size; y++) {
		                 
								// Set matrix modules become black pixels and all others white, so
								// the bitmap has no transparency.
								if (matrix.get(x, y) == true) {
									b.setPixel(x, y, Color.BLACK);
					             } else {
					            	b.setPixel(x, y, Color.WHITE);
					             }

							}
						}
						
						((SnapShot)item).setCameraImage(b, null);
						// Fires only after the bitmap has been assigned to the snapshot.
						performEvent(Event.ON_SUCCESS);
					} catch (Exception e) {
						performEvent(Event.ON_ERROR);
					}
				}
			} 
		} catch (Exception e) {
			
		}
		
		return null;
	}

	public void initEvents() {
		Event e1 = new Event(context, Event.ON_SUCCESS);
		events.add(e1);
		Event e2 = new Event(context, Event.ON_ERROR);
		events.add(e2);
	}
}
