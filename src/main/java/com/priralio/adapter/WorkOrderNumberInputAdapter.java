/*
 * Each row is itself a RadioButton, and the public flag is the only selection state. Every bind
 * checks the row whose flag value is position + 1, so a click sets flag and redraws all rows to
 * move the check. Callers read flag directly.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.priralio.activity.R;

/**
 * Two rows, one choice: "无ECU" sets flag 1 and "有ECU" flag 2; flag stays 0 until a row is
 * chosen.
 */
public class WorkOrderNumberInputAdapter extends BaseAdapter {

	private static final String[] ITEMS = { "无ECU", "有ECU" };
	private LayoutInflater mInflater;
	/**
	 * Public, so the owner reads the choice here after the user picks.
	 */
	public int flag = 0;

	public WorkOrderNumberInputAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return ITEMS.length;
	}

	public Object getItem(int position) {
		return ITEMS[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.records_row_ecuchoice, parent, false);
		}
		// The root of the row layout must be a RadioButton, or this cast fails.
		RadioButton choice = (RadioButton) convertView;
		choice.setText(ITEMS[position]);
		// Position 0 matches flag 1 and position 1 matches flag 2, so flag 0 checks neither row.
		choice.setChecked(flag == position + 1);
		choice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag = position + 1;
				// Rebinds every row, so the button that was checked before is cleared.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
