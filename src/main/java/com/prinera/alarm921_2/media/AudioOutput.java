/*
 * Plays 16-bit stereo PCM at 16000 Hz through one AudioTrack that lives from construction until
 * the worker thread ends. A producer takes an empty buffer with GetData, fills it and queues it
 * with GetBackData; the worker takes queued buffers, writes them to the track and returns them to
 * the free pool. Open starts the track and wakes the worker; Close flushes and stops the track and
 * lets the worker go back to waiting. Release stops the loop, and run then stops and releases the
 * track.
 */
package com.prinera.alarm921_2.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.prinera.alarm921_2.utils.QueueByteBufManager;

public class AudioOutput implements Runnable {
	private boolean m_IsOpen;			

	//播放相关参数
	private AudioTrack m_out_trk = null;
	private int m_out_buf_size = 0;	
	private Object m_Lock = new Object(); 
	
	private byte[] m_Buf = null;
	private int m_BufIndex;
	private final int BUF_LEN;
	
	//队列线程相关控制参数
	private QueueByteBufManager m_QueueManager;
	private boolean m_IsStopPthread;
	private boolean m_IsWaitPthread;
	
	public AudioOutput(int OutBufLen) {
		this.BUF_LEN = OutBufLen;
		// Sixteen buffers give a deeper queue than the five used for input.
		m_QueueManager = new QueueByteBufManager(16, BUF_LEN);
		m_IsStopPthread = false;
		m_IsWaitPthread = true;	
		
		// 16000 Hz stereo 16-bit is 64000 bytes per second, so a 640-byte buffer plays for 10 ms.
		m_out_buf_size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size > BUF_LEN ? m_out_buf_size : BUF_LEN, AudioTrack.MODE_STREAM);
		

		//启动线程		
		new Thread(this).start();
	}
	
	public void Release(){		   
		synchronized(m_Lock){
			m_IsStopPthread = true;
			m_IsWaitPthread = false;
			m_Lock.notify();
		}
		
		m_QueueManager.CleanOnUseBuf();
		// The track is stopped and released at the end of run, after the worker thread leaves its
		// loop, so no write can reach a released track.
	}

	public void Open() {
		if(!m_IsOpen){
			m_IsOpen = true;
			m_IsWaitPthread = false;
			m_QueueManager.CleanOnUseBuf(m_Buf);
			// The track must be playing before the worker is woken to write to it.
			m_out_trk.play();
			
			synchronized(m_Lock){
				m_Lock.notify();
			}
			
			System.out.println("AudioOutput open");
		}
	}

	public void Close() {
		if(m_IsOpen){
			// flush discards data written but not yet played, so a later Open starts without stale
			// audio.
			m_out_trk.flush();
			m_out_trk.stop();
			
			System.out.println("AudioOutput close");

			m_IsWaitPthread = true;

			m_IsOpen = false;
		}
	}
	
	public byte[] GetData( ) {
      // When no buffer is free, the two oldest queued buffers are dropped so the newest audio
      // wins; the result may still be null if nothing could be freed.
      byte[] buf = m_QueueManager.GetOnFreeBuf();		
	  if(buf == null){
		  buf = m_QueueManager.GetOnUseBuf();
		  if(buf != null) 
		      m_QueueManager.GetBackOnFreeBuf(buf); 
		  
		  buf = m_QueueManager.GetOnUseBuf();
		  if(buf != null) 
		      m_QueueManager.GetBackOnFreeBuf(buf);
		  
	      System.out.println("throw two use buf in AudioOutput");	
		  buf = m_QueueManager.GetOnFreeBuf(); 
	  }
	 
	  return buf;
	}
	
	public void GetBackData( byte[] data) {
	  // Queues the filled buffer for the worker to play.
	  m_QueueManager.GetBackOnUseBuf(data) ;
	}

	public void run() {
		while(!m_IsStopPthread){		
			if(m_IsWaitPthread){
				try {
					synchronized(m_Lock){
						// checked under the lock, so an Open just before cannot be missed
						if(m_IsWaitPthread) m_Lock.wait();
					}	
					m_IsWaitPthread = false;
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
			        m_IsStopPthread = true;
			        System.out.println("m_Lock.wait(); error");
				}
			}
			
			if(m_Buf == null){
				m_Buf = m_QueueManager.GetOnUseBuf();
				m_BufIndex = 0;
			}
			
			if(m_Buf == null){
				try {
					Thread.sleep(20);
				}catch (InterruptedException e) {
					e.printStackTrace();
			        m_IsStopPthread = true;					
			        System.out.println("Thread.sleep(20) error");
				}
				
				continue;
			}
			
			// A short write leaves BUF_LEN minus m_BufIndex bytes, which the next pass writes from
			// where this one stopped.
			int iRetS = m_out_trk.write(m_Buf, m_BufIndex, BUF_LEN - m_BufIndex);
			if(iRetS > 0){
				m_BufIndex += iRetS;
				if(m_BufIndex == BUF_LEN){
					m_QueueManager.GetBackOnFreeBuf(m_Buf) ;
					m_Buf = null;
				}
			}
			else{
				// A write of zero or an error code drops the rest of this buffer.
				m_QueueManager.GetBackOnFreeBuf(m_Buf);
				m_Buf = null;
			}
				
		}

		// Reached only after the loop ends, so the track is released after its last write.
		m_out_trk.stop();
		m_out_trk.release();
	}
}
