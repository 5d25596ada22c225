/*
 * Builds one 320x240 frame from encoded image pieces and shows it in an ImageView. PutData decodes
 * bytes into a bitmap and PutBitmap draws it onto the frame at the given offset; UpdateToDev then
 * hands the frame to the view. All three do nothing unless Open was called with flag 1; Close sets
 * the flag back to 0.
 */
package com.prinera.alarm921_2.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class VideoOutput{
	private ImageView m_ImageView = null;
	private Bitmap m_Bitmap = null;
	private Canvas m_Canvas = null;
	private Drawable m_Drawable = null;

	private int m_Flag = 0;
	
	private byte[] m_DataBuf;
	
	public VideoOutput(ImageView imageView) {
		m_ImageView = imageView;
		
		// A fixed 50 KiB buffer exposed through GetDataBuf.
		m_DataBuf = new byte[50 * 1024];
	}
	
	public void setImageView(ImageView imageView){
		m_ImageView = imageView;
	}	
	
	public void Open(int Flag) {
		m_Flag = Flag;
	}

	public void Close() {
		m_Flag = 0;		
	}

	public native void Init(VideoOutput videoOutput) ;
	
	public void PutBitmap(Bitmap bitmap, int Xaxis, int Yaxis) {
		if(m_Flag == 1){	
			if(m_ImageView != null && bitmap != null){
				if(m_Bitmap == null){
					// Created on first use with the pixel config of the first bitmap drawn, and
					// then reused for every later piece.
					m_Bitmap = Bitmap.createBitmap(320, 240, bitmap.getConfig());
				}
				
				if (m_Canvas == null) {
					m_Canvas = new Canvas(m_Bitmap);					
				}
				
			    m_Canvas.drawBitmap(bitmap, Xaxis, Yaxis, null);			
			}
		}
	}
	
	public byte[] GetDataBuf(){
      return m_DataBuf;
	}
	
	public void PutData(byte[] ByteData, int DataLen, int Xaxis, int Yaxis){
		if(m_Flag == 1){				
			// decodeByteArray returns null for undecodable data, and PutBitmap then draws nothing.
			Bitmap bitmap = BitmapFactory.decodeByteArray(ByteData, 0, DataLen);  
			PutBitmap(bitmap, Xaxis, Yaxis);
		}
	}

	public void UpdateToDev() {
		if(m_Flag == 1){		
			m_ImageView.setImageBitmap(m_Bitmap);
		}
	}
}
