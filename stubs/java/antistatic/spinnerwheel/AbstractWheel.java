/*
 * Stand-in for the antistatic.spinnerwheel library (not served by any registry): a wheel that
 * shows its adapter's current item and steps to the previous item when its upper half is
 * tapped and to the next when its lower half is, wrapping round when cyclic. Written from
 * ShedulerAlert's calls; the concrete view in layouts is WheelVerticalView.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public abstract class AbstractWheel extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;
	private int visibleItems = 1;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		currentItem = 0;
		showItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		showItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (!cyclic)
				return;
			index = ((index % count) + count) % count;
		}
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Moves by the given number of items, as a finished scroll does. */
	public void scroll(int items) {
		for (OnWheelScrollListener listener : scrollingListeners)
			listener.onScrollingStarted(this);
		setCurrentItem(currentItem + items);
		for (OnWheelScrollListener listener : scrollingListeners)
			listener.onScrollingFinished(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled())
			scroll(event.getY() < getHeight() / 2f ? -1 : 1);
		return true;
	}

	/** Shows the current item with visibleItems - 1 neighbours split round it. */
	private void showItems() {
		removeAllViews();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0)
			return;
		int first = currentItem - (visibleItems - 1) / 2;
		for (int i = first; i < first + visibleItems; i++) {
			int index = cyclic ? ((i % count) + count) % count : i;
			View item = index < 0 || index >= count ? null : viewAdapter.getItem(index, null, this);
			if (item != null) {
				item.setAlpha(index == currentItem ? 1f : 0.4f);
				addView(item);
			}
		}
	}
}
