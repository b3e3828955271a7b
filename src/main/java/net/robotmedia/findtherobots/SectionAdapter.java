/*
 * Builds the list rows for a section's items. It reuses a recycled row when the list offers one,
 * and it picks each row's icon from the unlocked state that UnlockablesManager reports for the
 * item's id.
 */
package net.robotmedia.findtherobots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per item of a section: its icon and title. A locked item shows the robot shape in
 * place of its icon.
 */
public class SectionAdapter extends ArrayAdapter<Item> {

	private final int mLayout;

	public SectionAdapter(Context context, int layout, ArrayList<Item> items) {
		super(context, layout, items);
		mLayout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Context context = getContext();
		// Reusing convertView saves inflating a new row on every scroll. Inflating with
		// attachToRoot false leaves adding the row to the list itself.
		final View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(mLayout, parent, false);
		final Item item = getItem(position);
		final ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		if (UnlockablesManager.isUnlocked(context, item.id)) {
			// The item's icon field holds a drawable name, which is looked up in this package's
			// resources at run time.
			icon.setImageResource(context.getResources().getIdentifier(item.icon, "drawable", context.getPackageName()));
		} else {
			icon.setImageResource(R.drawable.robot_shape);
		}
		((TextView) view.findViewById(R.id.item_title)).setText(item.title);
		return view;
	}
}
