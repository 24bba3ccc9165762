/*
 * Stand-in for the antistatic.spinnerwheel library (not served by any registry): an adapter
 * whose items are text, shown in an item layout (or a plain TextView) at a given text view id.
 * Written from ShedulerAlert's adapters.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** No item layout, or no text view in it: the item itself is a TextView. */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount())
			return null;
		View view = convertView;
		if (view == null)
			view = itemResourceId == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		TextView text = itemTextResourceId == NO_RESOURCE ? (TextView) view
				: (TextView) view.findViewById(itemTextResourceId);
		if (text != null) {
			CharSequence value = getItemText(index);
			text.setText(value == null ? "" : value);
		}
		return view;
	}
}
