/*
 * Stand-in for the cloud-video player SDK (not public): one file order (0 read, 1 write or delete)
 * that the stream parser hands to the app's LocalModeThread.
 */
package com.Player.Source;

public class TFileOpOrder {
	public int iOrderId;
	public int iRequId;
	public String sFileName;
	public int iFileDataLen;
}
