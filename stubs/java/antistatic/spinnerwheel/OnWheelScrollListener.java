/*
 * Stand-in for the antistatic.spinnerwheel library (not served by any registry): the listener
 * that a wheel tells when a scroll starts and ends. Written from ShedulerAlert's calls.
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
