package com.priralio.tools;

/**
 * Wheel changed listener interface. <br>
 * The onChanged() method be called by WheelView if wheel changed and it has not
 * be rotated.
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
