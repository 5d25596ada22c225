/*
 * Pools byte arrays between two FIFO queues, one of free buffers and one of filled buffers, with
 * all allocation done up front in the constructor. A producer takes a free buffer, fills it and
 * queues it with `GetBackOnUseBuf`. A consumer takes it with `GetOnUseBuf` and returns it with
 * `GetBackOnFreeBuf`. Every method synchronizes on the instance, so threads can share one manager.
 * Both getters return null when their queue is empty instead of waiting.
 */
package com.prinera.alarm921_2.utils;

import java.util.LinkedList;
import java.util.Queue;

public class QueueByteBufManager {
	private Queue<byte[]> m_DataQueue;
	private Queue<byte[]> m_FreeDataQueue;
	
	public QueueByteBufManager(int QueueSize,int BufSize)
	{
		m_DataQueue = new LinkedList<byte[]>();
		m_FreeDataQueue = new LinkedList<byte[]>();
		byte[] data;
		boolean isOk;
		// Creates exactly `QueueSize` buffers of `BufSize` bytes, and no more are ever added, so
		// returning buffers is what keeps the pool from running dry.
		for(int i=0;i<QueueSize;i++){
			data = new byte[BufSize];
			isOk = m_FreeDataQueue.offer(data);
			if(!isOk){
				System.out.println("Init fail!!!");
			}
		}
	}
	
	public synchronized byte[] GetOnUseBuf(){
		byte[] data;
		data = (m_DataQueue.size()>0)?(m_DataQueue.poll()):(null);
		return data;
	}
	
	public synchronized byte[] GetOnFreeBuf(){
		byte[] data;
		data = (m_FreeDataQueue.size()>0)?(m_FreeDataQueue.poll()):(null);
		return data;
	}
	
	public synchronized void GetBackOnUseBuf(byte[] data){
		boolean isOk;
		// A null buffer is ignored, so a null from `GetOnFreeBuf` can be passed straight back.
		if(null!=data){
			isOk = m_DataQueue.offer(data);
			if(!isOk){
				System.out.println("GetOnUseData m_DataQueue.offer fail");
			}	
		}

	}
	
	public synchronized void GetBackOnFreeBuf(byte[] data){
		boolean isOk;
		if(null!=data){
			isOk = m_FreeDataQueue.offer(data);
			if(!isOk){
				System.out.println("GetOnUseData m_FreeDataQueue.offer fail");
			}	
		}
	}
	
	/**
	 * Moves every filled buffer still queued back to the free queue, discarding its contents;
	 * buffers held by callers stay out.
	 */
	public synchronized void CleanOnUseBuf(){
		byte[] data;
		boolean isOk;
		while(m_DataQueue.size() > 0){
			data = m_DataQueue.poll();
			if(data==null){
				System.out.println("CleanOnUseData m_DataQueue.poll()=null");
				break;
			}
			isOk = m_FreeDataQueue.offer(data);
			if(!isOk){
				System.out.println("GetOnUseData m_FreeDataQueue.offer fail");
			}
		}
	}
	
	/**
	 * Also returns the one buffer the caller is holding before draining the filled queue, so a
	 * reset loses none of them.
	 */
	public synchronized void CleanOnUseBuf(byte[] onUseBuf){
		boolean isOk;
		if(onUseBuf!=null){
			isOk = m_FreeDataQueue.offer(onUseBuf);
			if(!isOk){
				System.out.println("GetOnUseData m_FreeDataQueue.offer fail");
			}
		}

		byte[] data;
		while(m_DataQueue.size() > 0){
			data = m_DataQueue.poll();
			if(data==null){
				System.out.println("CleanOnUseData m_DataQueue.poll()=null");
				break;
			}
			isOk = m_FreeDataQueue.offer(data);
			if(!isOk){
				System.out.println("GetOnUseData m_FreeDataQueue.offer fail");
			}
		}
	}
}
