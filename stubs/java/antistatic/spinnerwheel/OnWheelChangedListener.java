/*
 * Stand-in for the antistatic.spinnerwheel library (not served by any registry): the listener
 * that a wheel tells of each change of its current item. Written from ShedulerAlert's calls.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
