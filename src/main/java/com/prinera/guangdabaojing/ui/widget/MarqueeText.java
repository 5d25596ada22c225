package com.prinera.guangdabaojing.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls without end once startScroll is called.
 */
public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startScroll() {
		// The marquee needs a single line, and it moves only text wider than the view.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats without end.
		setMarqueeRepeatLimit(-1);
		// The marquee runs only while the view is selected (or focused).
		setSelected(true);
	}
}
