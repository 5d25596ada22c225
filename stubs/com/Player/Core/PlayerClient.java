/*
 * Stand-in for the cloud-video player SDK (not public): the relay client the app creates before
 * playing. It records the relay server it is given; nothing is contacted.
 */
package com.Player.Core;

public class PlayerClient {
	public String m_Host;
	public int m_Port;

	public PlayerClient() {
	}

	public int PlayerClient_RTS_CreateClient(String host, int port) {
		m_Host = host;
		m_Port = port;
		return 0;
	}
}
