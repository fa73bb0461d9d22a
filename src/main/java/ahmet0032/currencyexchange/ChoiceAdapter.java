/*
 * Builds rows for the currency picker from parallel lists: flag drawable ids, codes and long-name
 * string ids, all read at the same index. A row is highlighted when its position is in
 * selectedPositions. The constructor keeps the caller's list references, so ChoiceDialog changes
 * that list in place and then calls notifyDataSetChanged to update the highlighting.
 */
package ahmet0032.currencyexchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ChoiceAdapter extends BaseAdapter {

	private int layoutId;
	private LayoutInflater inflater;

	private List<Integer> flagIds;

	private List<String> names;
	private List<Integer> longNameIds;

	/**
	 * This is the same list object ChoiceDialog edits. contains(position) boxes the int and
	 * compares values.
	 */
	private List<Integer> selectedPositions;

	public ChoiceAdapter(Context context, int layoutId,
			List<Integer> flagIds,
			List<String> names, List<Integer> longNameIds,
			List<Integer> selectedPositions) {
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;

		this.flagIds = flagIds;

		this.names = names;
		this.longNameIds = longNameIds;

		this.selectedPositions = selectedPositions;
	}

	@Override
	public int getCount() {
		// The row count follows names, so flagIds and longNameIds must be at least as long.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// If "convertView" is null, the view is inflated from the XML layout resource
		if (convertView == null) {
			// A recycled row is reused as is. Every subview and the background are set again
			// below, so nothing from its previous position stays.
			convertView = inflater.inflate(layoutId, parent, false);
		}

		// Subviews' references are obtained
		ImageView flagView = (ImageView) convertView.findViewById(R.id.flag);
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView longNameView = (TextView) convertView
				.findViewById(R.id.long_name);

		// References are used to set values on subviews
		if (flagView != null)
			flagView.setImageResource(flagIds.get(position));
		if (nameView != null)
			nameView.setText(names.get(position));
		if (longNameView != null)
			longNameView.setText(longNameIds.get(position));

		// Color for selected or unselected items are specified
		if (selectedPositions.contains(position)) {
			convertView
					.setBackgroundResource(android.R.color.holo_blue_dark);
		} else {
			// Resource 0 clears the background, so a recycled row that was highlighted does not
			// stay blue.
			convertView.setBackgroundResource(0);
		}

		return convertView;
	}

}
