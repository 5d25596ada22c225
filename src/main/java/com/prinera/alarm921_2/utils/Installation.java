/*
 * Gives an id fixed for this installation: the first call writes a random UUID as UTF-8 text to a
 * file in the files dir, and every call reads that file back, so later calls and later runs get
 * the same string.
 */
package com.prinera.alarm921_2.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * An id for this installation: a random UUID made on first use and kept in the files dir.
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";

	public static synchronized String GetUUID(Context context) {
		File installation = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!installation.exists()) {
				FileOutputStream out = new FileOutputStream(installation);
				try {
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			FileInputStream in = new FileInputStream(installation);
			try {
				byte[] bytes = new byte[(int) installation.length()];
				int len = 0;
				// One read may return fewer bytes than asked, so it loops until the buffer is full
				// or the stream ends.
				while (len < bytes.length) {
					int n = in.read(bytes, len, bytes.length - len);
					if (n < 0) break;
					len += n;
				}
				return new String(bytes, 0, len, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
