/*
 * Captures microphone audio on a worker thread started by the constructor and passes it to a
 * consumer in fixed-size byte buffers. Open and Close only set flags and wake the worker; run
 * creates, starts, stops and releases the AudioRecord itself whenever it sees the open state
 * change. run fills a buffer from GetOnFreeBuf and queues it with GetBackOnUseBuf once it holds
 * BUF_LEN bytes. Consumers read buffers with GetData and must hand each one back with GetBackData
 * so it can be refilled. Release ends the worker, which then frees any recorder still held.
 */
package com.prinera.alarm921_2.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.prinera.alarm921_2.utils.QueueByteBufManager;

public class AudioInput implements Runnable {
	/**
	 * Mono 16-bit PCM at 8000 Hz is 16000 bytes per second, so a BUF_LEN of 320 holds 20 ms of
	 * audio.
	 */
	private static final int SampleRate = 8000;
	private boolean m_IsOpen;	

	//录音相关参数
	private int m_in_buf_size = 0;
	private AudioRecord m_in_rec = null;
	private Object m_Lock = new Object(); 
	
	private byte[] m_Buf = null;
	private int m_BufIndex;
	private final int BUF_LEN;
	
	//队列线程相关控制参数
	private QueueByteBufManager m_QueueManager;
	private boolean m_IsStopPthread;
	private boolean m_IsWaitPthread;
	
	public AudioInput(int OutBufLen) {
		this.BUF_LEN = OutBufLen;
		// Five buffers of BUF_LEN bytes circulate between the worker and the consumer.
		m_QueueManager = new QueueByteBufManager(5, BUF_LEN);
		m_IsStopPthread = false;
		m_IsWaitPthread = true;	
		
		m_in_buf_size = AudioRecord.getMinBufferSize(SampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);		
		m_in_rec = null;
		
		//启动线程		
		new Thread(this).start();

		Close();
	}
	
	public void Release(){		   
		synchronized(m_Lock){
			m_IsStopPthread = true;
			m_IsWaitPthread = false;
			m_Lock.notify();
		}
		
		m_QueueManager.CleanOnUseBuf();
	}

	public void Open() {
		if(!m_IsOpen){
			m_IsOpen = true;
			m_IsWaitPthread = false;
			// Passes the buffer the worker is currently filling, so queued audio from an earlier
			// session is dropped without losing that buffer.
			m_QueueManager.CleanOnUseBuf(m_Buf);
			
			synchronized(m_Lock){
				m_Lock.notify();
			}
			
			System.out.println("AudioInput open");
		}
	}

	public void Close() {
		// Only flags change here; the worker stops and releases the recorder on its next pass,
		// then waits.
		if(m_IsOpen){
			System.out.println("AudioOutput close");

			m_IsWaitPthread = true;

			m_IsOpen = false;
		}
	}
	
	public byte[] GetData( ) {
	  return m_QueueManager.GetOnUseBuf();	
	}
	
	public void GetBackData( byte[] data) {
	  m_QueueManager.GetBackOnFreeBuf(data) ;
	}

	public void run() {
		// Tracks the open state the recorder was last set to, so the recorder is touched only when
		// that state changes.
		boolean LastIsOpen = false;
		while(!m_IsStopPthread){
			
			if (LastIsOpen != m_IsOpen) {
				if (m_IsOpen) {
					if(m_in_rec == null || m_in_rec.getState() == AudioRecord.STATE_UNINITIALIZED) {
						if(m_in_rec != null){
							m_in_rec.release();
						}
						// The recorder buffer is the larger of the platform minimum and BUF_LEN,
						// e.g. minimum 640 and BUF_LEN 320 gives 640.
						m_in_rec = new AudioRecord(AudioSource.MIC, SampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size > BUF_LEN ? m_in_buf_size : BUF_LEN);
					}
					m_in_rec.startRecording();
				}
				else{
					if(m_in_rec != null){
						m_in_rec.stop();
						m_in_rec.release();
						m_in_rec = null;
					}
				}
				
				LastIsOpen = m_IsOpen;
			}
			
			
			// Runs after the transition handling above, so a closed recorder is already released
			// before the worker sleeps.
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
				m_Buf = m_QueueManager.GetOnFreeBuf();
				m_BufIndex = 0;
			}
			
			// No free buffer means the consumer still holds them all; retry every 20 ms.
			if(m_Buf == null){
				System.out.println("warnning No free buf to get");
				try {
					Thread.sleep(20);
				}catch (InterruptedException e) {
					e.printStackTrace();
			        m_IsStopPthread = true;					
			        System.out.println("Thread.sleep(20) error");
				}
				
				continue;
			}
			
			
			if(m_in_rec != null){
				// Reads only the rest of the buffer, so short reads add up: 200 then 120 bytes
				// fill a 320-byte buffer.
				int iRetS = m_in_rec.read(m_Buf, m_BufIndex, BUF_LEN - m_BufIndex);
				if(iRetS > 0){
					m_BufIndex += iRetS;
					if(m_BufIndex == BUF_LEN){
						m_QueueManager.GetBackOnUseBuf(m_Buf);
						m_Buf = null;
					}
				}
				else{
					// Zero or an error code drops the partly filled data and returns the buffer to
					// the free pool.
					m_QueueManager.GetBackOnFreeBuf(m_Buf);
					m_Buf = null;
				}
			}				
		}
		
		// the recorder is already released when the input was closed or never opened
		if(m_in_rec != null){
			m_in_rec.stop();
			m_in_rec.release();
		}
	}
}
