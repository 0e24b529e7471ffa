/*
 * Lets a form item record or pick a video, check its size and report success or error to the
 * VideoCaptureAction that started it. openVideoActivity stores that action and opens a chooser
 * popup, the camera or the gallery through DynamicActivity.instance, and a gallery result comes
 * back through onVideoSelectFromGalllery. The item's settings are read from and written to
 * PROPERTY elements. The chosen file path is exposed through the property getters, and
 * getVideoData also registers the file as an XML attachment.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaberix.flexcoder2.actions.VideoCaptureAction;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.interfaces.PopUpClickListener;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.weltetor.datasource.AbstractTableRow;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoRecord extends ItemBase {

	public VideoCaptureAction action;

	private String localFilePath = null;

	/**
	 * Kilobytes: it is multiplied by 1024 before being compared with a byte length, so 1024 * 100
	 * allows 104,857,600 bytes (100 MB).
	 */
	public int maxVideoSize = 1024 * 100;
	/**
	 * Kept as text and passed unchanged to openVideoCaptureActivity.
	 */
	public String durationLimit = "10";

	public Boolean useCamera = true;
	public String cameraString = "";
	/**
	 * Template as read from XML; loadWithTableRow rebuilds cameraString from it, so a value set
	 * through setPropertyValue lasts only until the next row load.
	 */
	public String orgCameraString = "";
	public Boolean useGallery = false;
	public String galleryString = "";
	public String orgGalleryString = "";

	public VideoRecord(Context context, Page page, int index) {
		super(context, page, index);
		objectType = ItemConsts.VIDEO_RECORD;

		// The anonymous popup listener needs this field, because inside it "this" is the listener,
		// not the item.
		instance = this;
		// Full screen width with wrap-content height.
		setPosition(0, 0, DynamicActivity.instance.getScreenWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void loadWithTableRow(AbstractTableRow tableRow) {
		super.loadWithTableRow(tableRow);
		cameraString = getReplaceStringWithTableRow(tableRow, orgCameraString);
		galleryString = getReplaceStringWithTableRow(tableRow,
				orgGalleryString);
	}

	public void setUseCamera(boolean flag) {
		useCamera = flag;
	}

	public void setUseGallery(boolean flag) {
		useGallery = flag;
	}

	/**
	 * Points to this item once the constructor has run.
	 */
	private VideoRecord instance;

	public void openVideoActivity(VideoCaptureAction act) {

		// Stored so the later success or error event reaches the caller that opened the picker.
		action = act;
		// With both sources on, the popup lists the camera label at index 0; any other index opens
		// the gallery. With neither on, nothing opens and no event is fired.
		if (useCamera && useGallery) {
			String[] items = new String[2];
			items[0] = cameraString;
			items[1] = galleryString;
			PopUpClickListener listener = new PopUpClickListener() {
				@Override
				public void itemSlected(int index, String value) {
					if (index == 0) {
						DynamicActivity.instance.openVideoCaptureActivity(
								instance, durationLimit);
					} else {
						DynamicActivity.instance
								.openVideoGalleryActivity(instance);
					}
				}
			};

			DynamicActivity.instance.openPopUpWindow(items, "", listener, true);

		} else if (useCamera) {
			DynamicActivity.instance.openVideoCaptureActivity(this,
					durationLimit);
		} else if (useGallery) {
			DynamicActivity.instance.openVideoGalleryActivity(this);
		}

	}

	public void onVideoSelectFromGalllery(Uri uri) {
		if (uri != null) {

			long fileSize = new File(UtilityManager.getRealPathFromURI(uri))
					.length();
			// Example with the default: 104,857,600 fits in an int, so the product does not
			// overflow.
			if (fileSize > maxVideoSize * 1024) {

				setError();

				// Whole megabytes, then the leftover kilobytes (0–1023) after the dot, not a
				// decimal fraction: 150,000,000 bytes shows as "143.52 MB".
				Toast toast = Toast
						.makeText(
								DynamicActivity.instance,
								"Video size : " + (fileSize / (1024 * 1024))
										+ "." + ((fileSize / 1024) % 1024)
										+ " MB\n\n", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else {
				// Kept as a plain path; PROPERTY_URL returns it as is, while PROPERTY_DATA returns
				// it with the attachment prefix.
				localFilePath = UtilityManager.getRealPathFromURI(uri);

				if (action != null) {
					action.performEvent(Event.ON_SUCCESS);
				}
			}

		}
	}

	/**
	 * Fires ON_ERROR only when an action was stored by openVideoActivity.
	 */
	public void setError() {
		if (action != null) {
			action.performEvent(Event.ON_ERROR);

		}
	}

	public void readPropertiesXML(Node properties) {

		NodeList nodes = properties.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {

			Node node = nodes.item(i);

			// Only PROPERTY children are read, so text nodes are skipped; unknown names are passed
			// one node at a time to the base class.
			if (node.getNodeName().compareTo("PROPERTY") == 0) {

				String property_name = node.getAttributes()
						.getNamedItem("Name").getNodeValue();
				String property_value = node.getAttributes()
						.getNamedItem("Value").getNodeValue();

				if (property_name.compareTo("DurationLimit") == 0) {
					durationLimit = property_value;
				} else if (property_name.compareTo("UseCamera") == 0) {
					useCamera = Boolean.parseBoolean(property_value);

				} else if (property_name.compareTo("UseGallery") == 0) {
					useGallery = Boolean.parseBoolean(property_value);

				} else if (property_name.compareTo("CameraString") == 0) {
					// Both the current label and its template are set, so a later loadWithTableRow
					// starts from the XML value.
					cameraString = property_value;
					orgCameraString = property_value;
				} else if (property_name.compareTo("GalleryString") == 0) {
					galleryString = property_value;
					orgGalleryString = property_value;

				} else {
					super.readPropertiesXML(node);

				}
			}
		}
	}

	/**
	 * Appends to the element returned by the base class. Booleans are written as "true" or
	 * "false", which readPropertiesXML parses back. The current labels are written, not their
	 * templates.
	 */
	public Element createPropertiesXML(Document xmlDocument,
			Element propertiesElement) {

		Element element = super.createPropertiesXML(xmlDocument,
				propertiesElement);

		{
			Element el = xmlDocument.createElement("PROPERTY");
			el.setAttribute("Name", "DurationLimit");
			el.setAttribute("Value", durationLimit);
			element.appendChild(el);
		}

		{
			Element el = xmlDocument.createElement("PROPERTY");
			el.setAttribute("Name", "UseCamera");
			el.setAttribute("Value", "" + useCamera);
			element.appendChild(el);
		}

		{
			Element el = xmlDocument.createElement("PROPERTY");
			el.setAttribute("Name", "UseGallery");
			el.setAttribute("Value", "" + useGallery);
			element.appendChild(el);
		}

		{
			Element el = xmlDocument.createElement("PROPERTY");
			el.setAttribute("Name", "CameraString");
			el.setAttribute("Value", cameraString);
			element.appendChild(el);
		}
		{
			Element el = xmlDocument.createElement("PROPERTY");
			el.setAttribute("Name", "GalleryString");
			el.setAttribute("Value", galleryString);
			element.appendChild(el);
		}

		return element;
	}

	public boolean setPropertyValue(String propertyName, String data) {

		// This class is asked only about names the base class rejects; false means neither class
		// knows the name.
		if (super.setPropertyValue(propertyName, data) == false) {
			if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATA) == 0) {
				setVideoData(data);
				return true;
			}
			if (propertyName
					.compareTo(ItemPropertyConsts.PROPERTY_Duration_Limit) == 0) {
				durationLimit = data;

				return true;
			}
			if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_Use_Camera) == 0) {
				setUseCamera(Boolean.parseBoolean(data));
				return true;
			}
			if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_Use_Gallery) == 0) {
				setUseGallery(Boolean.parseBoolean(data));
				return true;
			}

			if (propertyName
					.compareTo(ItemPropertyConsts.PROPERTY_Camera_String) == 0) {
				cameraString = data;
				return true;
			}
			if (propertyName
					.compareTo(ItemPropertyConsts.PROPERTY_Gallery_String) == 0) {
				galleryString = data;
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * For data the database gets the prefixed attachment marker; every other name goes to the base
	 * class.
	 */
	public String getPropertyValueForDB(String propertyName) {
		if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATA) == 0) {
			return getVideoData();

		} else {
			return super.getPropertyValueForDB(propertyName);
		}
	}

	/**
	 * A null from the base class means it does not handle the name; an unknown name still returns
	 * null.
	 */
	public String getPropertyValue(String propertyName) {
		String data = super.getPropertyValue(propertyName);

		if (data == null) {
			if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATA) == 0) {
				data = getVideoData();
			} else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_URL) == 0) {
				data = localFilePath;
			}else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_Duration_Limit) == 0) {
				data = durationLimit;
			}else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_Use_Camera) == 0) {
				data =""+ useCamera;
			}else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_Use_Gallery) == 0) {
				data = ""+useGallery;
			}else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_Camera_String) == 0) {
				data = cameraString;
			}else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_Gallery_String) == 0) {
				data = galleryString;
			}
		}

		return data;
	}

	/**
	 * Stores the path as given, with no size check.
	 */
	public void setVideoData(String data) {
		localFilePath = data;
	}

	public String getVideoData() {

		// A null or empty path returns "" and adds no attachment. Each call with a path adds the
		// attachment again under the same key.
		if (localFilePath != null && localFilePath.compareTo("") != 0) {
			XMLManager.getInstance().addAttachment("[*!" + localFilePath,
					localFilePath);
			return "[*!" + localFilePath;
		}
		return "";
	}
}
