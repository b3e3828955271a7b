/*
 * Holds one index entry read from the attributes of the parser's current item tag.
 */
package net.robotmedia.findtherobots;

import android.content.res.XmlResourceParser;

public class Item {
	
	private static final String ATTRIBUTE_ID = "id";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_SRC = "src";
	private static final String ATTRIBUTE_TITLE = "title";
	private static final String ATTRIBUTE_SHORT_DESCRIPTION = "shortDescription";
	private static final String ATTRIBUTE_ICON = "icon";
	private static final String ATTRIBUTE_EXTRA = "extra";
	private static final String ATTRIBUTE_UNLOCKABLE = "unlockable";
	private static final String ATTRIBUTE_HINT = "hint";
	
	public String id;
	public String type;
	public String title;
	public String source;
	public String shortDescription;
	public String icon;
	public String extra;
	public String hint;
	public boolean unlockable;
	
	/**
	 * Reads only the attributes of the current element and does not advance the parser, so the
	 * caller's event loop keeps control. Any absent attribute leaves its field null.
	 */
	public static Item parse(XmlResourceParser xml) {
		Item item = new Item();
		item.id = xml.getAttributeValue(null, ATTRIBUTE_ID);
		item.type = xml.getAttributeValue(null, ATTRIBUTE_TYPE);
		item.title = xml.getAttributeValue(null, ATTRIBUTE_TITLE);
		item.source = xml.getAttributeValue(null, ATTRIBUTE_SRC);
		item.shortDescription = xml.getAttributeValue(null, ATTRIBUTE_SHORT_DESCRIPTION);
		item.icon = xml.getAttributeValue(null, ATTRIBUTE_ICON);
		item.extra = xml.getAttributeValue(null, ATTRIBUTE_EXTRA);
		String unlockableString = xml.getAttributeValue(null, ATTRIBUTE_UNLOCKABLE);
		// A missing unlockable attribute keeps the default false. Any value other than "true",
		// ignoring case, also gives false.
		if (unlockableString != null) {
			item.unlockable = Boolean.parseBoolean(unlockableString);
		}
		item.hint = xml.getAttributeValue(null, ATTRIBUTE_HINT);
		return item;
	}
	
}
