/*
 * Stand-in data loader: reads the one plain data file of the stand-ins (stubs/data.json, or the
 * file that the system property "stub.data" names) that holds what the outside world knows:
 * the alarm server, its accounts and devices, the cameras and the cloud devices.
 */
package com.prinera.alarm921_2.core;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubData {
	private static JSONObject sData;

	public static synchronized JSONObject Get() {
		if (sData == null) {
			try {
				String Path = System.getProperty("stub.data", "stubs/data.json");
				sData = new JSONObject(new String(Files.readAllBytes(new File(Path).toPath()), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("stand-in data file not readable", e);
			}
		}
		return sData;
	}

	public static JSONObject Server() {
		return Get().optJSONObject("server");
	}
}
