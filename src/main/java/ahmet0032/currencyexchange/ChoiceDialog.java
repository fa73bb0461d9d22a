/*
 * Lets the user pick currencies from Main's arrays. In single mode a tap returns that position at
 * once. A long press switches to multi mode, where taps toggle rows, and emptying the selection
 * goes back to single mode. The result is sent under "choice" with RESULT_OK, and the selection is
 * saved under "save_select" so it survives recreation.
 */
package ahmet0032.currencyexchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoiceDialog extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private ListView listView;
	private ChoiceAdapter adapter;

	private List<Integer> flagIds;
	private List<String> names;
	private List<Integer> longNameIds;

	/**
	 * 0 means the next tap returns at once; 1 means taps toggle rows.
	 */
	private int selectionMode = 0;
	private List<Integer> selectedPositions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose);

		listView = (ListView) findViewById(R.id.list);
		if (listView != null) {
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
		selectedPositions = new ArrayList<Integer>();

		// Arrays.asList wraps Main's arrays as fixed-size lists backed by those arrays.
		flagIds = Arrays.asList(Main.flagIds);

		names = Arrays.asList(Main.currencyCodes);
		longNameIds = Arrays.asList(Main.longNameIds);

		adapter = new ChoiceAdapter(this, R.layout.choice,
				flagIds, names, longNameIds, selectedPositions);

		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		switch (selectionMode) {
			case 0: {
				// In mode 0 the selection is empty, so the result holds only this position.
				selectedPositions.add(position);

				Intent data = new Intent();
				// The cast holds because selectedPositions is always created as an ArrayList.
				data.putIntegerArrayListExtra("choice",
						(ArrayList<Integer>) selectedPositions);
				setResult(RESULT_OK, data);
				finish();
			}
				break;

			case 1: {
				if (selectedPositions.contains(position)) {
					// The index is looked up first because remove(int) removes by index. Passing
					// position straight in would delete the wrong element.
					selectedPositions.remove(selectedPositions.indexOf(position));
				} else {
					selectedPositions.add(position);
				}

				if (selectedPositions.isEmpty()) {
					selectionMode = 0;
				}

				adapter.notifyDataSetChanged();
			}
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		// A long press always restarts the selection with just this row, even when already in
		// multi mode.
		selectionMode = 1;
		selectedPositions.clear();
		selectedPositions.add(position);
		adapter.notifyDataSetChanged();
		// Returning true consumes the long press, so no click is handled for it.
		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so selectedPositions and adapter already exist, and the saved
		// positions are added to the current list.
		List<Integer> selected = savedInstanceState
				.getIntegerArrayList("save_select");
		if (selected != null) {
			for (int i : selected) {
				selectedPositions.add(i);
			}
		}

		if (selectedPositions.isEmpty()) {
			selectionMode = 0;
		} else {
			selectionMode = 1;
		}

		adapter.notifyDataSetChanged();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The key must match the one read in onRestoreInstanceState.
		savedInstanceState.putIntegerArrayList("save_select",
				(ArrayList<Integer>) selectedPositions);
	}

}
