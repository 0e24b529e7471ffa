package com.quaberix.flexcoder2.tree;

import android.content.Context;

import com.quaberix.flexcoder2.interfaces.ImageScaleAndDragInterface;
import com.quaberix.flexcoder2.items.EmptyPage;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.Picture;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One cell of a Tree: a normal page and a selected page filled from the cell's table row. id is
 * the row index the cell shows, or a negative value while the cell is free.
 */
public class TreeGroup extends ItemBase {

	public Node objectNodeNormal;
	public Node objectNodeSelected;
	public EmptyPage normalPage;
	public EmptyPage selectedPage;

	public TreeGroup(Context context) {
		super(context);
		normalPage = initPage(context);
		selectedPage = initPage(context);
	}

	public TreeGroup(Context context, int id, Page page) {
		super(context, page, id);
		normalPage = initPage(context);
		selectedPage = initPage(context);
	}

	private EmptyPage initPage(Context context) {
		EmptyPage emptyPage = new EmptyPage(context, 0);
		// Cell pages are shown only inside their group, never by the screen manager.
		ScreenManagerV2.sInstance.removePage(emptyPage);
		emptyPage.setPosition(0, 0, 100, 100);
		emptyPage.setDeafultFocus(null);
		return emptyPage;
	}

	/**
	 * Pictures in both pages report scale and drag to the given interface.
	 */
	public void setPictureInterface(ImageScaleAndDragInterface imageInterface) {
		for (EmptyPage p : new EmptyPage[]{normalPage, selectedPage})
			for (ItemBase item : p.itemList)
				if (item instanceof Picture)
					((Picture) item).setImageInterface(imageInterface);
	}

	/**
	 * Builds a new page with the items of the given page, written to XML and read back, so each
	 * pooled cell gets its own item views.
	 */
	public EmptyPage getPageCopy(EmptyPage source, Tree tree) {
		EmptyPage copy = initPage(getContext());
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("SUBOBJECTS");
			for (ItemBase item : source.itemList) {
				Element layout = item.createLayoutXML(doc, root);
				ItemBase itemCopy = copy.initAndAddObject(item.getId(), item.getType(), layout);
				if (itemCopy != null) {
					itemCopy.setRelativeLayoutId(item.relativeLayoutId);
					itemCopy.readLayoutXML(layout);
				}
			}
			for (ItemBase item : source.itemList) {
				ItemBase itemCopy = copy.getItem(item.getId());
				if (itemCopy != null)
					itemCopy.readDataXML(item.createDataXML(doc, root));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		copy.refreshRelationItemIds();
		reCalculatetActivePage(copy);
		return copy;
	}

	/**
	 * Shows the selected page while the group is focused and that page has items of its own,
	 * otherwise the normal page.
	 */
	public void getActiveLayout() {
		if (focused && selectedPage.getItemSize() > 1)
			selectedPage.getLayout(this, true);
		else
			normalPage.getLayout(this, true);
	}

	public void loadNormalPage() {
		loadPage(normalPage);
		getActiveLayout();
	}

	public void loadSelectedPage() {
		loadPage(selectedPage);
		getActiveLayout();
	}

	private void loadPage(EmptyPage p) {
		p.loadWithTableRow(tableRow);
		for (ItemBase item : p.itemList)
			item.loadWithTableRow(tableRow);
		p.reloadPositions();
	}

	@Override
	public void setFocus() {
		focused = true;
	}

	@Override
	public void lostFocus() {
		focused = false;
		getActiveLayout();
	}

	@Override
	public void unload() {
		normalPage.unload();
		selectedPage.unload();
	}

	public void createSubObjectsLayoutXML(Document doc, Element root) {
		writeItems(doc, root, normalPage, "Normal", true);
		writeItems(doc, root, selectedPage, "Selected", true);
	}

	public void createSubObjectsDataXML(Document doc, Element root) {
		writeItems(doc, root, normalPage, "Normal", false);
		writeItems(doc, root, selectedPage, "Selected", false);
	}

	private void writeItems(Document doc, Element root, EmptyPage p, String mode, boolean layout) {
		for (ItemBase item : p.itemList) {
			item.subObjectMode = mode;
			if (layout)
				item.createLayoutXML(doc, root);
			else
				item.createDataXML(doc, root);
		}
	}

	/**
	 * Pins the page's inner layout to the page's origin at the page's full size.
	 */
	public void reCalculatetActivePage(EmptyPage p) {
		p.reloadPosition();
		p.relativeLayout.setPosition(0, 0, p.width, p.height);
	}
}
