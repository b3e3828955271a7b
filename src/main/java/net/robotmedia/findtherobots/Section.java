/*
 * Holds a title and a list of Item entries in public fields.
 */
package net.robotmedia.findtherobots;

import java.util.ArrayList;

public class Section {
	
	public String title;
	public ArrayList<Item> items = new ArrayList<Item>();
	
}
