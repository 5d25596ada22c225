/*
 * Stand-in for the cloud-video player SDK's stream parser (not public): the save-mode file orders
 * the app's LocalModeThread serves. The remote side's orders come in through RemoteFileOrder (the
 * stand-in's entry for what the remote side asks: read a file, write data to it, or delete it with
 * a write of no data); Client_SFIGetOpFileOrder hands them out, and the Client_SFIReturn* calls hand
 * the answers back to the remote side that waits for them.
 */
package com.stream;

import com.Player.Source.TFileOpOrder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NewAllStreamParser {
	public static boolean saveModeisRun = false;
	public static String sSaveModeDirName = "";

	/** A remote order and the answer it got: Status -1 until answered, Data what a read returned. */
	public static class RemoteOrder {
		public final TFileOpOrder Order = new TFileOpOrder();
		public byte[] Data;
		public int Status = -1;
		final CountDownLatch Answered = new CountDownLatch(1);
	}

	private final LinkedBlockingQueue<RemoteOrder> m_Orders = new LinkedBlockingQueue<RemoteOrder>();
	private final HashMap<Integer, RemoteOrder> m_Asked = new HashMap<Integer, RemoteOrder>();
	private int m_NextRequId = 0;

	public NewAllStreamParser() {
	}

	/**
	 * The remote side asks: OrderId 0 reads FileName, 1 writes Data to it (no data deletes it). It
	 * waits up to Timeout ms for the answer and returns the order with it.
	 */
	public RemoteOrder RemoteFileOrder(int OrderId, String FileName, byte[] Data, int Timeout) throws InterruptedException {
		RemoteOrder r = new RemoteOrder();
		r.Order.iOrderId = OrderId;
		r.Order.sFileName = FileName;
		r.Order.iFileDataLen = Data == null ? 0 : Data.length;
		r.Data = Data == null ? new byte[0] : Data;
		synchronized (m_Asked) {
			r.Order.iRequId = ++m_NextRequId;
			m_Asked.put(r.Order.iRequId, r);
		}
		m_Orders.put(r);
		r.Answered.await(Timeout, TimeUnit.MILLISECONDS);
		return r;
	}

	/**
	 * Waits up to timeout milliseconds for an order; fills it in and returns its data (empty for a
	 * read or a delete), or null when none came.
	 */
	public byte[] Client_SFIGetOpFileOrder(TFileOpOrder order, int timeout) {
		RemoteOrder r;
		try {
			r = m_Orders.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		if (r == null)
			return null;
		order.iOrderId = r.Order.iOrderId;
		order.iRequId = r.Order.iRequId;
		order.sFileName = r.Order.sFileName;
		order.iFileDataLen = r.Order.iFileDataLen;
		return r.Data;
	}

	private int Answer(int requId, int status, byte[] data) {
		RemoteOrder r;
		synchronized (m_Asked) {
			r = m_Asked.remove(requId);
		}
		if (r == null)
			return -1;
		r.Data = data;
		r.Status = status;
		r.Answered.countDown();
		return 0;
	}

	public int Client_SFIReturnReadFileResp(int status, int requId, String fileName, byte[] data, int len) {
		return Answer(requId, status, Arrays.copyOf(data, len));
	}

	public int Client_SFIReturnWriteFileResp(int status, int requId, String fileName) {
		return Answer(requId, status, null);
	}
}
