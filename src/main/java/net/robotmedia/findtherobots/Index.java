/*
 * Parses an XML resource into ordered sections of items, plus a lookup of every item by id.
 * loadIndex walks the parser events once. A section start tag opens a section, and each item tag
 * is parsed and added to the open section and to the id map. A section end tag appends that
 * section. Any parse error makes loadIndex return null.
 */
package net.robotmedia.findtherobots;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Index {
	
	protected static final String TAG_SECTION = "section";
	protected static final String TAG_ITEM = "item";
	protected static final String ATTRIBUTE_TITLE = "title";
	
	private HashMap<String, Item> mItems = new HashMap<String, Item>();
	private ArrayList<Section> mSections = new ArrayList<Section>();
	
	private Index() {}
	
	public static Index loadIndex(Context context, int resid) {
		XmlResourceParser xml = context.getResources().getXml(resid);
		Index index = new Index();
		Section section = null;
		try {
			while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
				String name = xml.getName();
				if (xml.getEventType() == XmlResourceParser.START_TAG) {
					if (TAG_SECTION.equalsIgnoreCase(name)) {
						section = new Section();
						section.title = xml.getAttributeValue(null, ATTRIBUTE_TITLE);
					} else if (TAG_ITEM.equalsIgnoreCase(name)) {
						Item item = Item.parse(xml);
						// An item outside any section is still indexed by id but appears in no
						// section.
						if (section != null) {
							section.items.add(item);
						}
						// A repeated id replaces the earlier item in the map, while both items
						// stay in their sections.
						index.mItems.put(item.id, item);
					}
				} else if (xml.getEventType() == XmlResourceParser.END_TAG) {
					if (TAG_SECTION.equalsIgnoreCase(name)) {
						index.mSections.add(section);
						section = null;
					}
	            }
				xml.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			index = null;
		} finally {
			xml.close();
		}
		return index;
	}
	
	public ArrayList<Section> getSections() {
		return mSections;
	}
	
	public Collection<Item> getItems() {
		return mItems.values();
	}
	
	public boolean hasItem(String id) {
		return mItems.containsKey(id);
	}
	
}
