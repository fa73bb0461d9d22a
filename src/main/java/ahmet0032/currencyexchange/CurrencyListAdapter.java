/*
 * Backs the main currency list. Each row shows a flag, value, name, code and long name taken from
 * parallel lists at the same index, plus three buttons. The details and last-values buttons store
 * the row's code in the static selectedCurrency and then start ChartActivity or
 * ChartLastValuesActivity, which read it. The remove button deletes that index from all five
 * caller-owned lists and refreshes the list.
 */
package ahmet0032.currencyexchange;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CurrencyListAdapter extends BaseAdapter {


	/**
	 * Overwritten by each getView call, so it holds only the latest row's button. Each listener
	 * works from its own view's tag instead.
	 */
	private ImageView chartLastValuesButton;

	private int layoutId;
	private LayoutInflater inflater;

	private List <Integer> flagIds;

	private List <String> names;
	private List<String> codes;
	private List<String> values;
	private List<Integer> longNameIds;
	private  ImageView detailsButton;
	private  ImageView removeButton;

	private List<Integer> selectedPositions;
	private String adUnitId = "YOUR_LIST_AD_UNIT_ID";
	/**
	 * Static so the chart activities can read the choice. It is written just before a chart
	 * starts.
	 */
	public static String selectedCurrency;

	public CurrencyListAdapter(Context context, int layoutId, List<Integer> flagIds,
			List<String> codes, List<String> names, List<String> values,
			List<Integer> longNameIds, List<Integer> selectedPositions) {
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.flagIds = flagIds;
		this.names = names;
		this.codes = codes;
		this.values = values;

		this.longNameIds = longNameIds;
		this.selectedPositions = selectedPositions;
	}

	@Override
	public int getCount() {
		// The count follows codes. The other four lists must keep the same length, which the
		// remove handler does by deleting from all of them.
		return codes.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// If "convertView" is null, the view is inflated from the XML layout resource
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}

		// Subviews' references are obtained
		ImageView flagView = (ImageView) convertView.findViewById(R.id.flag);
		TextView valueView = (TextView) convertView.findViewById(R.id.value);
		TextView longNameView = (TextView) convertView
				.findViewById(R.id.long_name);


		final TextView estimatorDayView = (TextView) convertView.findViewById(R.id.textViewDayEstimator);
		final TextView estimatorRealView = (TextView) convertView.findViewById(R.id.textViewRealTimeEstimator);


		detailsButton = (ImageView)  convertView.findViewById(R.id.imagePictureDetailsButton);
		// The position goes in the tag and is read when the button is clicked. Because the tag is
		// set again on every getView, a recycled row points at its current position.
		detailsButton.setTag(position);
		detailsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent chartIntent = new Intent(v.getContext(),ChartActivity.class);
				int position = (Integer) v.getTag();
				selectedCurrency = codes.get(position);
				// NEW_TASK lets the view's context start the activity even when it is not an
				// Activity.
				chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(chartIntent);
			}
		});

		chartLastValuesButton = (ImageView)  convertView.findViewById(R.id.imageView_ChartLastValues);
		chartLastValuesButton.setTag(position);
		chartLastValuesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent chartIntent = new Intent(v.getContext(),ChartLastValuesActivity.class);
				int position = (Integer) v.getTag();
				selectedCurrency = codes.get(position);
				chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(chartIntent);
			}
		});

		removeButton = (ImageView)  convertView.findViewById(R.id.imageViewRemove);
		removeButton.setTag(position);
		removeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remove the row at this index from every list
				int position = (Integer) v.getTag();
				// Removing the same index from every list keeps them aligned. Example: removing
				// position 2 of 5 moves the old rows 3 and 4 to 2 and 3, and notifyDataSetChanged
				// rebuilds the rows with new tags. This needs resizable lists, not fixed-size
				// ones.
				codes.remove(position);
				names.remove(position);
				flagIds.remove(position);
				values.remove(position);
				longNameIds.remove(position);
				notifyDataSetChanged();
			}
		});



		// References are used to set values on subviews
		if (flagView != null)
			flagView.setImageResource(flagIds.get(position));
		if (valueView != null)
			valueView.setText(values.get(position) + " " + names.get(position) +"(" + codes.get(position) + ")" );
		if (longNameView != null)
			longNameView.setText(longNameIds.get(position));

		// Color for selected or unselected items are specified
		if (selectedPositions.contains(position)) {
			convertView
					.setBackgroundResource(android.R.color.holo_blue_dark);
		} else {
			convertView.setBackgroundResource(0);
		}




		return convertView;
	}

}
