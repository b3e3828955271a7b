/*
 * Shows the achievements from an XML resource as titled sections and hands the chosen item's id
 * back to the caller as the activity result. Tapping an unlocked item finishes with RESULT_OK and
 * its id. Tapping a locked one finishes with RESULT_CANCELED and shows the item's hint in a toast.
 * The reset button restores the unlockables and returns the id "default".
 */
package net.robotmedia.findtherobots;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.robotmedia.activity.ExtendedActivity;

public class AchievementsActivity extends ExtendedActivity {
	
	public static final String EXTRA_ITEM_ID = "item_id";
	
	protected ListView mList;
	private IndexAdapter mAdapter;
	private Button mButtonReset;
	private Index mIndex;
	
	private void showData() {
		mAdapter = new IndexAdapter(this, R.layout.achievements_section_header);
		if (mIndex != null) {
			ArrayList<Section> sections = mIndex.getSections();
			for (Section section : sections) {
				SectionAdapter sectionAdapter = new SectionAdapter(this, R.layout.achievements_row, section.items);
				mAdapter.addSection(section, sectionAdapter);
			}	
		}
		mList.setAdapter(mAdapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be requested before setContentView, or the window feature can no longer be changed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievements);
		mList = (ListView)findViewById(android.R.id.list);
		mButtonReset = (Button)findViewById(R.id.btn_reset);
		mButtonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		// If loading fails, mIndex stays null and showData then sets an empty adapter instead of
		// failing.
		try {
			mIndex = Index.loadIndex(this, R.xml.achievements);
		} catch (Exception e) {
			e.printStackTrace();
			mIndex = null;
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows report isEnabled false, so a click here is expected on an item row.
				Item item = (Item)mAdapter.getItem(position);
				if (item != null) {
					onItemSelected(item);
				}
			}
		});
		showData();
	}
	
	private void onItemSelected(Item item) {
		if (UnlockablesManager.isUnlocked(this, item.id)) {
			finish(item.id);
		} else {
			setResult(RESULT_CANCELED);
			finish();
			// achievement_hint is a format string, and the item's hint fills its first argument.
			String message = String.format(getString(R.string.achievement_hint), item.hint);
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	private void reset() {
		UnlockablesManager.restore(this);
		finish("default");
	}
	
	private void finish(String itemId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ITEM_ID, itemId);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
