package com.prinera.guangdabaojing.media.HuaMaiVideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The area of the main screen that is shown while a HuaMai device is the selected video source.
 * While the HuaMai video (MainApp.mVideoHandle) is open it shows that video's pictures, a new one
 * every FRAME_MS while shown; with no picture it shows a plain placeholder.
 */
public class HuaMaiPlayView extends View {
	static final int FRAME_MS = 200, PLACEHOLDER = 0xFF37474F;
	private final Rect mArea = new Rect();

	public HuaMaiPlayView(Context context) {
		super(context);
	}

	public HuaMaiPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// -1 means no video is open, and the JNI is not asked for a frame then.
		Bitmap Frame = MainApp.mVideoHandle == -1 ? null : MainApp.getJni().getVideoFrame(MainApp.mVideoHandle);
		if (Frame == null) {
			canvas.drawColor(PLACEHOLDER);
		} else {
			// The frame is stretched to the whole view; its aspect ratio is not kept.
			mArea.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(Frame, null, mArea, null);
		}
		// The next draw is scheduled however this one went. The view polls every 200 ms (5 times a
		// second), even while it shows the placeholder.
		postInvalidateDelayed(FRAME_MS);
	}
}
