/*
 * Shows a vertical box holding one ListView of string options and reports the tapped option's
 * position to a registered listener. `init` builds the list and wires the taps,
 * `setListViewOnClickListener` supplies the receiver, and `setWidth` / `setHeight` resize the box
 * while keeping the other dimension.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/** A drop-down list over a choice form field. */
public class MyCombox extends LinearLayout {

	/**
	 * Receives the zero-based index of the tapped option within the array given to init.
	 */
	public interface ListViewItemClickListener {
		void onItemClick(int position);
	}

	private ListView list;
	private ListViewItemClickListener listener;
	private int unit = TypedValue.COMPLEX_UNIT_PX;
	private float textSize = 14;

	public MyCombox(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Each call creates a new ListView and appends it, so the box shows nothing until this runs.
	 */
	public void init(Context context, String[] options) {
		list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options));
		// The listener field is read at tap time, so it may be registered before or after init;
		// while it is null, taps are ignored.
		list.setOnItemClickListener((parent, view, position, id) -> {
			if (listener != null) {
				listener.onItemClick(position);
			}
		});
		addView(list);
	}

	public void setListViewOnClickListener(ListViewItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the layout params with plain LinearLayout params, keeping the current height if
	 * params exist and using WRAP_CONTENT otherwise; e.g. params of 200x300 with setWidth(500)
	 * become 500x300.
	 */
	public void setWidth(int width) {
		setLayoutParams(new LayoutParams(width, getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : getLayoutParams().height));
	}

	public void setHeight(int height) {
		setLayoutParams(new LayoutParams(getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : getLayoutParams().width, height));
	}

	public void setTextSize(int unit, int size) {
		this.unit = unit;
		this.textSize = size;
	}
}
