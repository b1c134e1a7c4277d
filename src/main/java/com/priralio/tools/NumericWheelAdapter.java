/*
 * Nothing is stored per item. Each item is computed from minValue plus its index.
 */
package com.priralio.tools;

/**
 * Wheel adapter of the whole numbers min..max, each shown through a format (plain number when none).
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// format is a String.format pattern given the int. For example, "%02d" turns 5 into "05".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// 1..12 gives 12 items. There is at least one item only when maxValue >= minValue.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Only the two ends are compared: for -10..5 that is "-10" (3 chars) against "5" (1 char),
		// giving 3.
		int length = Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		return length;
	}
}
