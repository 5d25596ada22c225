/*
 * Stand-in for the cloud-video player SDK's stream parser (not public): the save-mode file-order
 * calls the app's LocalModeThread makes. For now no order ever arrives; a wait just times out.
 */
package com.stream;

import com.Player.Source.TFileOpOrder;

public class NewAllStreamParser {
	public static boolean saveModeisRun = false;
	public static String sSaveModeDirName = "";

	public NewAllStreamParser() {
	}

	/**
	 * Waits up to timeout milliseconds for an order; returns its data, or null when none came.
	 */
	public byte[] Client_SFIGetOpFileOrder(TFileOpOrder order, int timeout) {
		try {
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	public int Client_SFIReturnReadFileResp(int status, int requId, String fileName, byte[] data,
			int len) {
		return 0;
	}

	public int Client_SFIReturnWriteFileResp(int status, int requId, String fileName) {
		return 0;
	}
}
