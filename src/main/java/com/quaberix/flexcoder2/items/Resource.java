/*
 * Describes one image or colour source for an item, chosen by resourceType: a stored local
 * resource id, a downloadable URL, or colour text kept in url. Values arrive as strings through
 * setParams(String), as XML attributes through readXML, or directly through the constructors and
 * setters. getParams writes the "type;id;url" text that the first string branch reads, and
 * createXML writes the attributes that readXML reads. Inline image data is registered with the
 * application's resource manager under the string's hash, and the instance then points at that
 * local id. Images are fetched on demand through MediaManager, by URL or by local id.
 */
package com.quaberix.flexcoder2.items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaberix.flexcoder2.context.ApplicationContext;
import com.quaberix.flexcoder2.managers.DownloadListener;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.system.Base64;
import com.quaberix.flexcoder2.system.ResourceGroup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Resource
{
	public static final int LOCAL_RESOURCE = 1;
	public static final int URL = 2;
	public static final int COLOR = 3;
	public int resourceType = LOCAL_RESOURCE;
	public int localResourceId;
	public String url;
	public String orgUrl;
	/**
	 * Kept in step with localResourceId by setLocalResourceId, which creates it on first use;
	 * until that method runs it stays null.
	 */
	public ResourceGroup localResourceGroup;
	public static String STR_LOCAL = "local:";
	

	public Resource(int resourceId)
	{
		setParams(LOCAL_RESOURCE, resourceId, "");
	}
	
	public Resource(int resourceType, int localResourceId, String url)
	{
		setParams(resourceType, localResourceId, url);
	}
	
	public Resource(Resource resource)
	{
		// A null source leaves the defaults: LOCAL_RESOURCE, id 0, and null url and group.
		if (resource != null)
		{
			setParams(resource.resourceType, resource.localResourceId,
					resource.url);
		}
	}
	
	public Resource(String resourceValue)
	{
		setParams(resourceValue);
	}

	/**
	 * Unlike the copy constructor, this also carries orgUrl; the copy builds its own ResourceGroup
	 * through setParams.
	 */
	public Resource copySelf()
	{
		Resource resource = new Resource(resourceType, localResourceId, url);
		resource.orgUrl = this.orgUrl;
		return resource;
	}

	public void setParams(String resourceValue)
	{
		// Any exception in here, such as a bad number, Base64 text or a read error, is swallowed
		// and leaves whatever fields were already set.
		try
		{
			String[] params = UtilityManager.split(resourceValue, (char) ';');
			// Three or more fields are read as type;id;url and later fields are ignored, so
			// "3;-1;#FF0000" gives a COLOR resource; parseInt runs before anything is assigned, so
			// a bad number changes nothing.
			if (params.length >= 3)
				setParams(Integer.parseInt(params[0]),
						Integer.parseInt(params[1]), params[2]);
			else if (params.length == 1 && (params[0].startsWith("http") || params[0].startsWith("www")))
				setParams(URL, -1, params[0]);
			else if (resourceValue.startsWith("[*!"))
			{
				// The hash of the whole value, "[*!" prefix included, is the lookup key, so
				// passing the same value again reuses the registered id instead of decoding the
				// file again.
				int checkSum = resourceValue.hashCode();
				
				ResourceGroup resource = ApplicationContext.instance().resourceManager().getResource(checkSum);
				if (resource != null) //exist
				{
					this.resourceType = Resource.LOCAL_RESOURCE;
					setLocalResourceId(resource.getId());
					return;
				}
				// The path is everything after the "[*!" marker.
				File imgFile = new File (resourceValue.substring("[*!".length()));
				imgFile.getAbsolutePath();
				long byteSize = imgFile.length();
				
				Bitmap imgBmp = null;
				try {
				    InputStream is = new FileInputStream(imgFile);
				    BitmapFactory.Options options = new BitmapFactory.Options();
				    options.inJustDecodeBounds = false;
				    imgBmp = BitmapFactory.decodeStream(is, null, options);
				    is.close();
				} catch(FileNotFoundException e) {
				    e.printStackTrace();
				    // A missing file returns here, before any field of this resource has changed.
				    return;
				}
				resource = ApplicationContext.instance().resourceManager().addResource(checkSum, "", byteSize, imgBmp);
				resource.isDelete = true;
				this.resourceType = Resource.LOCAL_RESOURCE;
				setLocalResourceId(resource.getId());
			}
			
			// This is not part of the else chain: any value longer than 500 characters is taken as
			// Base64 image data and registered the same way, keyed by the hash of the encoded
			// text.
			if (resourceValue.length() > 500)
			{
				int checkSum = resourceValue.hashCode();
				
				ResourceGroup resource = ApplicationContext.instance().resourceManager().getResource(checkSum);
				if (resource != null) //exist
				{
					this.resourceType = Resource.LOCAL_RESOURCE;
					setLocalResourceId(resource.getId());
					return;
				}
				byte[] imgBytes = Base64.decode(resourceValue.getBytes());
				int byteSize = imgBytes.length;
				
				ByteArrayInputStream imageStream = new ByteArrayInputStream(imgBytes);
				Bitmap imgBmp = null;
				try
				{
					// If decoding fails, imgBmp stays null, but the entry is still registered with
					// the decoded byte count.
					imgBmp = BitmapFactory.decodeByteArray(imgBytes, 0,
							imgBytes.length);

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				resource = ApplicationContext.instance().resourceManager().addResource(checkSum, "", byteSize, imgBmp);
				resource.isDelete = true;
				this.resourceType = Resource.LOCAL_RESOURCE;
				setLocalResourceId(resource.getId());
			}
		}
		catch (Exception exc)
		{
		}
	}
	
	/**
	 * 	serileştirme ve deserilestirme icin base64 olarak datanin tamami getirilir
	 */
	public String getParamsForDB()
	{
		return getImageDataWithBase64();
	}
	
	public String getParams()
	{
		// The fields are joined with ';', so LOCAL_RESOURCE with id 12 and an empty url gives
		// "1;12;".
		return resourceType + ";" + localResourceId + ";" + url;
	}

	public void setParams(int resourceType, int resourceId, String url)
	{
		this.resourceType = resourceType;
		this.url = url;
		// The id is set last, through setLocalResourceId, so that localResourceGroup follows it.
		setLocalResourceId(resourceId);
	}

	public void load()
	{
	}

	public void setLocalResourceId(int resourceId)
	{
		this.localResourceId = resourceId;
		if (this.localResourceGroup == null)
		{
			this.localResourceGroup = new ResourceGroup(resourceId);
		}
		else
		{
			this.localResourceGroup.setId(resourceId);
		}
	}

	public Bitmap getImage()
	{
		// Only URL resources download; COLOR and LOCAL_RESOURCE both look up by localResourceId.
		if (this.resourceType == URL)
			return MediaManager.instance.downloadImage(this.url);
		else
			return MediaManager.instance.getImage(this.localResourceId);
	}
	
	public Bitmap getImage(DownloadListener downloadListener)
	{
		if (this.resourceType == URL)
			return MediaManager.instance.getImage(downloadListener, this.url);
		else
			return MediaManager.instance.getImage(this.localResourceId);
	}

	public void reload()
	{
		// Pushes the current id into localResourceGroup again, creating the group if it is absent.
		setLocalResourceId(this.localResourceId);
	}
	
	public void setOrgUrl(String orgUrl)
	{
		// Both fields are set, so an XML Url becomes the working url as well as the remembered
		// original; setUrl later changes only url.
		this.url = orgUrl;
		this.orgUrl = orgUrl;
	}
	
	public String getOrgUrl()
	{
		return this.orgUrl;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public void setResourceType(int resourceType)
	{
		this.resourceType = resourceType;
	}
	
	public int getResourceType()
	{
		return this.resourceType;
	}
	
	public String getImageDataWithBase64()
	{
		return MediaManager.instance.getImageDataWithBase64(this.localResourceId);
	}
	
	public void readXML(Node pn)
	{
		// A missing attribute leaves its field as it was; a non-numeric InputType throws
		// NumberFormatException to the caller.
		Node item = pn.getAttributes().getNamedItem("InputType");
		if (item != null)
			this.resourceType = Integer.parseInt(item.getNodeValue());
		item = pn.getAttributes().getNamedItem("Url");
		if (item != null)
			setOrgUrl(item.getNodeValue());
	}
	
	public Element createXML(Document oXMLDoc, Element pn)
	{
		pn.setAttribute("InputType", "" + this.resourceType);
		// Writes the working url, which setUrl may have changed since readXML stored orgUrl.
		pn.setAttribute("Url", this.url);
		return (pn);
	}
}
