/*
 * Holds one cell's string value and writes it to or reads it from a P element through its V
 * attribute, optionally registering attachment cells.
 */
package com.quaberix.flexcoder2.system;

import com.quaberix.flexcoder2.managers.XMLManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TableCell
{
	private String value;
	
	public TableCell()
	{
		
	}

	public TableCell(String value)
	{
		setProperties(value);
	}

	public void setProperties(String value)
	{
		this.value=value;
	}
	
	@Override
	public String toString()
	{
		// May return null when no value was set.
		return value;
	}

	public void readXML(Node pnode)
	{
		setProperties(pnode.getAttributes().getNamedItem("V").getNodeValue());
	}

	public void createXML(Document doc, Element pnode,boolean useCustomAttachmentMxl)
	{
		Element node=doc.createElement("P");
		pnode.appendChild(node);
		
		String cellMxlValue=value;

		// Values starting with "[*!" are registered with XMLManager, keyed by the full value and
		// naming the file after the marker; the written value equals the original.
		if(useCustomAttachmentMxl==true && value!=null && value.startsWith("[*!"))
		{
			String fileName=value.substring("[*!".length());

			XMLManager.getInstance().addAttachment("[*!"+fileName,fileName);

			cellMxlValue="[*!"+fileName;

		}
		node.setAttribute("V",cellMxlValue);

	}
}
