/*
 * Stand-in for the cloud-video player SDK (not public): the relay client the app creates before
 * playing. For now it does nothing.
 */
package com.Player.Core;

public class PlayerClient {
	public PlayerClient() {
	}

	public int PlayerClient_RTS_CreateClient(String host, int port) {
		return 0;
	}
}
