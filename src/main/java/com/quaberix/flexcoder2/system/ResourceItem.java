/*
 * Represents one image of a ResourceGroup as a bitmap plus a cap width and height, which decide
 * whether it is drawn plain or as a nine-patch. The bitmap is loaded lazily: getImage falls back
 * to setId, which tries a saved "<id>.png" through FileManager and then a .dat asset under
 * DynamicActivity's resource path. readXML restores the id, the original size and the caps, and
 * decodes Base64 image data from a CDATA child, saving it as that PNG. createXML writes the id,
 * size and caps but no image data.
 */
package com.quaberix.flexcoder2.system;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.managers.FileManager;
import com.quaberix.flexcoder2.managers.IdGenerator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResourceItem  {

	public int id;	
	
	public ResourceGroup ownerResourceGroup;
	/**
	 * Null until it is set by a constructor, setImage, setImageDataWithBase64 or the lazy load in
	 * setId.
	 */
	private Bitmap image;
	
	/**
	 * When both caps are zero, getDrawable returns a plain BitmapDrawable; otherwise it returns a
	 * nine-patch.
	 */
	public int capWidth = 0;
	public int capHeight = 0;
	/**
	 * Only carried from readXML through to createXML; never derived from the bitmap here.
	 */
	private int orgImageWidth	= 0;
	private int orgImageHeight	= 0;
	
	public ResourceItem( int _id, ResourceGroup _ownerResourceGroup)
	{
		setParams( _id, "", 0, null, _ownerResourceGroup );
	}
	
	public ResourceItem(int _id, String _imageData, long _wh, Bitmap bitmap, ResourceGroup _ownerResourceGroup)
	{
		setParams( _id, _imageData, _wh, bitmap, _ownerResourceGroup );
	}
	
	/**
	 * Uses the same id rule as ResourceGroup.setParams: -1 draws a new id, and any other id is
	 * passed to setMaxId.
	 */
	public void setParams(int _id, String _imageData, long _wh, Bitmap bitmap, ResourceGroup _ownerResourceGroup)
	{
		if(_id==-1)
		{			
			_id = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_RESOURCE );
		}
		else
		{
			IdGenerator.getInstance().setMaxId( IdGenerator.GENERATOR_RESOURCE, _id );
		}
		
		id = _id;
		ownerResourceGroup = _ownerResourceGroup;
		
		image = bitmap;
	}
	
	/**
	 * Besides storing the id, reloads the bitmap: first from "<id>.png" through FileManager, then
	 * from the asset below if that read returns null. Any exception is printed, leaving image null
	 * or unchanged.
	 */
	public void setId(int _id) 
	{ 
		id=_id;
		
		try {
			image = FileManager.getInstance(DynamicActivity.instance).readBitmap(""+id+".png");
			
			//resourcesxx/id.dat 파일에서 읽어 들임 
			if(image==null)
			{
				AssetManager am = DynamicActivity.instance.getAssets();
    			//Assets 로 부터 스트림 가져오기 
    			String strAssetsPath = DynamicActivity.resourceBasePath + "resources" + DynamicActivity.deviceType + "/" + id + DynamicActivity.deviceType + ".dat";
    			InputStream is = am.open(strAssetsPath );
    			        			
    			//스트림으로부터 비트맵 이미지 얻기 
    			if ( is != null ) 
    			{
    				//비트맵 옵션 설정 
    				BitmapFactory.Options options = new BitmapFactory.Options();
    				  
    				// RGB_565 decodes to 16 bits per pixel with no alpha channel.
    				options.inPreferredConfig = Bitmap.Config.RGB_565;
    				image = BitmapFactory.decodeStream( is, null, options );
    				
    				is.close();
    			}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public int getId() { return id; }
	
	public Bitmap getImage() {
		// A null image triggers setId(id), which can still leave it null if neither source yields
		// a bitmap.
		if(image==null)
		{
			setId(id);
		}
		return image;
	}
	
	public Drawable getDrawable() {
		// Nine-patch chunk: 2 x-divs, 2 y-divs, 9 colors
		byte[] chunk = 
				new byte[] {1,2,2,9,   0,0,0,0,  0,0,0,0,  25,0,0,0,  26,0,0,0,
				23,0,0,0,  24,0,0,0,  0,0,0,0,  0,0,0,0,  0,0,0,0,
				0,0,0,0,  0,0,0,0,  1,0,0,0,  1,0,0,0,  1,0,0,0,
				1,0,0,0,  1,0,0,0,  1,0,0,0,  1,0,0,0,  1,0,0,0,
				1,0,0,0, };
				
				// Each div is stored as a full 32-bit little-endian value.
				ByteBuffer chunkBuffer = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
				// Writes the caps as little-endian ints at byte offsets 32 to 44. For example,
				// capWidth 10 and capHeight 4 put 10, 11, 4 and 5 there.
				chunkBuffer.putInt(32, capWidth);
				chunkBuffer.putInt(36, capWidth+1);
				chunkBuffer.putInt(40, capHeight);
				chunkBuffer.putInt(44, capHeight+1);
				
				// The chunk is built even when this branch ignores it.
				if(capHeight==0 && capWidth==0)
				{
					return new BitmapDrawable(getImage());
				}else
				{		
					// An empty Rect gives the drawable zero padding.
					return new NinePatchDrawable(getImage(), chunk, new Rect(), ""  );
				}
	}
	
	/**
	 * Compresses the current bitmap to PNG and Base64-encodes it without line breaks. Any failure,
	 * including a null bitmap, returns "".
	 */
	public String getImageDataWithBase64( )
	{
		String uncodedString = "";
		
		try {
			uncodedString = new String( android.util.Base64.encodeToString( getByteArray( getImage() ), android.util.Base64.NO_WRAP) );
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return uncodedString;
	}
	
	public byte[] getByteArray( Bitmap _objBmp ) 
	{  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();   

		// PNG is lossless, so compress ignores the quality value 0.
		_objBmp.compress(Bitmap.CompressFormat.PNG, 0, baos);  
		byte[] paramByte = baos.toByteArray();
		
	        return paramByte; 
	} 
	
	
	/**
	 * Saves the decoded bitmap as "<id>.png", the first file setId reads. Failures are printed and
	 * may leave image null.
	 */
	public void setImageDataWithBase64( String _imageData )
	{
		try {			
			byte [] encodeByte = Base64.decode( _imageData.getBytes() );			
			image = BitmapFactory.decodeByteArray(encodeByte,0, encodeByte.length);
			
			//파일로 저장 
			FileManager.getInstance(DynamicActivity.instance).saveBitmap( ""+id + ".png" , image );
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setImage( Bitmap _image )
	{
		image = _image;
	}
	
	
	
	//---------------------------------------------------------------------
	// XML
	//---------------------------------------------------------------------

	
	
	public void readXML(Node _node)
	{
		// Id, Width and Height are required; a missing attribute or a non-numeric value throws.
		id = Integer.parseInt(_node.getAttributes().getNamedItem("Id").getNodeValue());
		orgImageWidth = Integer.parseInt(_node.getAttributes().getNamedItem("Width").getNodeValue());
		orgImageHeight = Integer.parseInt(_node.getAttributes().getNamedItem("Height").getNodeValue());		
		
		NodeList layerNodeList = _node.getChildNodes();

		for(int i=0; i<layerNodeList.getLength(); i++)
		{
			Node layerNode = layerNodeList.item(i);
			// A CDATA child carries the Base64 image, while a PROPERTIES child carries the caps.
			if(layerNode.getNodeType()==Node.CDATA_SECTION_NODE)
			{
				setImageDataWithBase64( layerNode.getNodeValue() );
			}
			else
			{
				
				if(layerNode.getNodeName().compareTo("PROPERTIES")==0)
				{
					readPropertiesXML(layerNode);	
				}
				
			}
		}
	}
	
	
	
	/**
	 * No image data is written, so the bitmap survives a save-and-read only through the PNG or
	 * asset that setId loads.
	 */
	public void createXML(Document _document, Element _parent)
	{
		Element resourceItemElement = _document.createElement( "ITEM" );
		resourceItemElement.setAttribute( "Id", "" + id);
		resourceItemElement.setAttribute( "Width", "" + orgImageWidth);
		resourceItemElement.setAttribute( "Height", "" + orgImageHeight);
		
		_parent.appendChild(resourceItemElement);
		
		createPropertiesXML(_document, resourceItemElement);
	}
	
	
	/**
	 * Appends PROPERTIES with one PROPERTY each for the caps and returns it.
	 */
	public Element createPropertiesXML(Document _document, Element _parent )
	{
		Element propertiesElement = _document.createElement( "PROPERTIES" );		
		_parent.appendChild(propertiesElement);
		
		Element propertyElement;
		
		propertyElement = _document.createElement( "PROPERTY" );
		propertyElement.setAttribute( "Name", "Cap Width");
		propertyElement.setAttribute( "Value", ""+capWidth);
		propertiesElement.appendChild(propertyElement);		
		
		propertyElement = _document.createElement( "PROPERTY" );
		propertyElement.setAttribute( "Name", "Cap Height");
		propertyElement.setAttribute( "Value", ""+capHeight);
		propertiesElement.appendChild(propertyElement);	
		
		return propertiesElement;		
	}
	
	
	/**
	 * Only the names "Cap Width" and "Cap Height" are applied, and other names are ignored; each
	 * value must parse as an int.
	 */
	public void readPropertiesXML(  Node _node )
	{
		
		NodeList layerNodeList = _node.getChildNodes();
		
		for(int i=0; i<layerNodeList.getLength(); i++)
		{
			Node layerNode = layerNodeList.item(i);
			if(layerNode.getNodeName().compareTo("PROPERTY")==0)
			{
				String name =layerNode.getAttributes().getNamedItem("Name").getNodeValue();				
				String value =layerNode.getAttributes().getNamedItem("Value").getNodeValue();
				

				if(name.compareTo("Cap Width")==0)
				{
					capWidth = Integer.parseInt(value);
				}
				else if(name.compareTo("Cap Height")==0)
				{
					capHeight = Integer.parseInt(value);
				}
			}
		}			
	}
}
