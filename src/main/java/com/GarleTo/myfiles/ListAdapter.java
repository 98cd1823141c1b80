/*
 * Fills each row from a ListModel, reusing recycled views, and keeps the adapter positions whose
 * check boxes are ticked. The static isLongClick flag decides, for every adapter, whether the
 * boxes show.
 */
package com.GarleTo.myfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of ListModel. While isLongClick is true every row shows a check box, and the positions of
 * the checked rows are what getSelectedFiles returns.
 */
public class ListAdapter extends ArrayAdapter<ListModel> {

	/**
	 * Static, so every adapter shares it and it outlives an activity; MainPanelTest resets it
	 * before each test.
	 */
	public static boolean isLongClick = false;
	/**
	 * Holds row positions, not files, in the order they were ticked.
	 */
	ArrayList<Integer> selectedFiles = new ArrayList<Integer>();

	public ListAdapter(Context context, ArrayList<ListModel> models)
	{
		super(context, R.layout.row, models);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false);

		ListModel model = getItem(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(model.icon);
		((TextView) convertView.findViewById(R.id.title)).setText(model.title);
		((TextView) convertView.findViewById(R.id.subtitle)).setText(model.subtitle);

		CheckBox check = convertView.findViewById(R.id.check);
		check.setVisibility(isLongClick ? View.VISIBLE : View.GONE);
		// A recycled view may still show another row's tick, so the state is set from
		// selectedFiles every time.
		check.setChecked(selectedFiles.contains(position));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.valueOf makes remove drop the value rather than the element at index
				// position, so unticking row 0 turns [0, 2] into [2].
				if (((CheckBox) v).isChecked())
					selectedFiles.add(position);
				else
					selectedFiles.remove(Integer.valueOf(position));
			}
		});
		return convertView;
	}

	/**
	 * Returns the list itself, so later ticks show in what the caller holds.
	 */
	public ArrayList<Integer> getSelectedFiles()
	{
		return selectedFiles;
	}
}
