package com.priralio.tools;

/**
 * Wheel adapter.<br>
 * The adapter which exposes information about its contents. The interface will
 * be used by wheel view to interact with data.
 */
public interface WheelAdapter {

	/**
	 * Returns Item object by specified <code>index</code>. <br>
	 * Returned value have to be instance of <code>String</code> because wheel
	 * view draws items with text item implementation.
	 * 
	 * @param index
	 *            the index of item to return
	 * @return String value of item
	 */
	String getItem(int index);

	/**
	 * Returns number of items
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Returns maximum length required by wheel for item text. <br>
	 * This method is used when calculate the widget size.
	 * 
	 * @return the maximum length of item text. Need negative value for no item
	 *         text.
	 */
	int getMaximumLength();
}
