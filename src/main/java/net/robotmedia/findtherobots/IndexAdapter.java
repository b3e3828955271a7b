/*
 * Joins several per-section adapters into one list and puts a header row before each section that
 * has a title. Each position lookup walks the sections in insertion order. It subtracts each
 * section's size (items plus header) until the position falls inside one section. Headers use view
 * type 0, and each section's own types are shifted past those of the sections before it.
 */
package net.robotmedia.findtherobots;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IndexAdapter extends BaseAdapter {
	public final Map<Section,SectionAdapter> adapters = new LinkedHashMap<Section,SectionAdapter>();
	public final ArrayList<Section> sections = new ArrayList<Section>();
	public final static int TYPE_SECTION_HEADER = 0;
	
	/**
	 * Holds one string per section, in the same order as sections, so getView can index it by
	 * section number.
	 */
	public final ArrayAdapter<String> headers;
	
	public IndexAdapter(Context context, int res) {
		headers = new ArrayAdapter<String>(context, res);
	}

	public void addSection(Section section, SectionAdapter adapter) {
		// The empty string keeps headers aligned with sections even though an untitled section
		// shows no header row.
		headers.add(section.title != null ? section.title : "");
		sections.add(section);
		adapters.put(section,adapter);
	}

	private int getHeaderCount(Section section) {
		return (section.title != null) ? 1 : 0;
	}
	
	public Object getItem(int position) {
		for(Section section : sections) {
			Adapter adapter = adapters.get(section);
			int headerCount = getHeaderCount(section);
			// With section A (titled, 2 items) and section B (untitled, 3 items), position 4
			// passes A's size of 3 and becomes 1. It then returns B's item 1.
			int size = adapter.getCount() + headerCount;
			if (headerCount > 0 && position == 0) {
				return section;
			}
			if (position < size) {
				return adapter.getItem(position - headerCount);
			}
			position -= size;
		}
		return null;
	}

	public int getCount() {
		int total = 0;
		for(Section section : sections) {
			Adapter adapter = adapters.get(section);
			total += adapter.getCount() + getHeaderCount(section);
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 to reserve the header type, then adds each section's own type count.
		int total = 1;
		for(Adapter adapter : adapters.values()) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 1;
		for(Section section : sections) {
			Adapter adapter = adapters.get(section);
			int headerCount = getHeaderCount(section);
			int size = adapter.getCount() + headerCount;
			if (headerCount > 0 && position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				// The first section's types start at 1, and each later section starts after the
				// types of all sections before it.
				return type + adapter.getItemViewType(position - headerCount);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows can't be clicked or selected.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Section section : sections) {
			Adapter adapter = adapters.get(section);
			int headerCount = getHeaderCount(section);
			int size = adapter.getCount() + headerCount;
			if (headerCount > 0 && position == 0) return headers.getView(sectionnum, convertView, parent);
			if (position < size) return adapter.getView(position - headerCount, convertView, parent);
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when sections change.
		return position;
	}

}
