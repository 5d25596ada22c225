package com.prinera.guangdabaojing.media.HuaMaiVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The area of the main screen that is shown while a HuaMai device is the selected video source.
 */
public class HuaMaiPlayView extends View {

	public HuaMaiPlayView(Context context) {
		super(context);
	}

	public HuaMaiPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
