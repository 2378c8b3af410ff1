/*
 * Preference whose dialog shows a message, a large number and a seek bar. Attributes from the
 * android namespace supply the message, a suffix shown after the number, the default and the
 * maximum. Each bar movement updates the number, persists the value when persistence is on, and
 * notifies the change listener. The negative button moves the bar back to the value held when the
 * dialog view was built.
 */
package com.renvonix.util;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{

	private SeekBar seekBar;
	private TextView seekText;
	private int max;
	private String dialogMessage, suffix;
	private int value = 0;
	private int originalValue;
	private TextView messageText;
	private int defaultValue;
	private Context context;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Missing attributes fall back to a null message and suffix, a default of 0 and a max of
		// 100.
		dialogMessage = attrs
				.getAttributeValue(
						"http://schemas.android.com/apk/res/android",
						"dialogMessage");
		suffix = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs
				.getAttributeIntValue(
						"http://schemas.android.com/apk/res/android",
						"defaultValue", 0 /* default value */);
		max = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		messageText = new TextView(context);
		if (dialogMessage != null)
			messageText.setText(dialogMessage);
		layout.addView(messageText);

		seekText = new TextView(context);
		seekText.setGravity(Gravity.CENTER_HORIZONTAL);
		seekText.setTextSize(32);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(seekText, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The persisted value, or defaultValue if none is stored, seeds both the bar and
		// originalValue, which the negative button restores.
		if (shouldPersist())
			value = getPersistedInt(defaultValue);

		originalValue = value;

		seekBar.setMax(max);
		seekBar.setProgress(value);
		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		seekBar.setMax(max);
		seekBar.setProgress(value);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		super.onSetInitialValue(restore, defaultValue);
		// On restore the persisted int is read, falling back to the attribute default, or 0 when
		// persistence is off. Otherwise the default supplied by the framework must be an Integer,
		// or the cast fails.
		if (restore)
			value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			value = (Integer) defaultValue;
	}

	public void onClick(DialogInterface dialog, int which) {
		// When the position differs, setting progress fires onProgressChanged, so the restored
		// value is persisted and reported to the listener again.
		if (which == DialogInterface.BUTTON_NEGATIVE)
			seekBar.setProgress(originalValue);
		super.onClick(dialog, which);
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String t = String.valueOf(value);
		seekText.setText(suffix == null ? t : t.concat(suffix));
		if (shouldPersist())
			persistInt(value);
		callChangeListener(Integer.valueOf(value));
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

}
