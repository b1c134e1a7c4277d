/*
 * Draws the standard horizontal bar first, then writes the whole-number percentage of progress to
 * max in black text, centred over it.
 */
package com.priralio.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，在进度条中间绘出进度百分比（如 "45%"）。
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Uses 14 scaled pixels, so the text follows the user's font-size setting.
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 进度的百分比文字 */
	public String getProgressText() {
		// Integer division rounds down: progress 45 of max 200 gives 22%. A max of 0 or less gives
		// 0%.
		return (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is the baseline that centres the text vertically. Ascent is negative, so with
		// ascent -30 and descent 8 the baseline sits 11 px below the middle.
		float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(getProgressText(), getWidth() / 2f, y, mPaint);
	}
}
