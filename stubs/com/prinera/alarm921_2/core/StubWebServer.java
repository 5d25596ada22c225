/*
 * Stand-in for the alarm server's web part: real HTTP on 127.0.0.1 at the port of the data's alarm
 * domain (80 when it names none). It serves the ad pictures (PIC_DIR<id>.jpg for the ids of the
 * data's "ads": small placeholder pictures drawn here) and the version file (VER_FILE, the data's
 * "version"). The core starts it on Init; tests stop it.
 */
package com.prinera.alarm921_2.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class StubWebServer {
	public static final String PIC_DIR = "/data/afficheimg/";
	public static final String VER_FILE = "/update/ver.json";

	private static HttpServer sServer;

	public static synchronized void Start() {
		if (sServer != null)
			return;
		String Domain = StubData.Server().optString("alarmDomain");
		int Port = Domain.contains(":") ? Integer.parseInt(Domain.substring(Domain.indexOf(':') + 1)) : 80;
		try {
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Port), 0);
		} catch (BindException e) {
			throw new IllegalStateException("stand-in web server: 127.0.0.1:" + Port + " is in use", e);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in web server: can't listen on 127.0.0.1:" + Port, e);
		}
		sServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange Ex) throws IOException {
				byte[] Body = Answer(Ex.getRequestURI().getPath());
				Ex.sendResponseHeaders(Body == null ? 404 : 200, Body == null ? -1 : Body.length);
				if (Body != null) {
					OutputStream out = Ex.getResponseBody();
					out.write(Body);
					out.close();
				}
				Ex.close();
			}
		});
		sServer.start();
	}

	public static synchronized void Stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	/** The body served at Path, null when there is nothing there. */
	static byte[] Answer(String Path) throws IOException {
		JSONObject Data = StubData.Get();
		if (Path.equals(VER_FILE) && Data.has("version"))
			return Data.optJSONArray("version").toString().getBytes(StandardCharsets.UTF_8);
		JSONObject Ads = Data.optJSONObject("ads");
		if (!Path.startsWith(PIC_DIR) || !Path.endsWith(".jpg") || Ads == null)
			return null;
		String Id = Path.substring(PIC_DIR.length(), Path.length() - 4);
		JSONArray Logo = Ads.optJSONArray("logo");
		JSONArray Pics = Ads.optJSONArray("mainPics");
		boolean Known = Logo != null && Logo.optString(0).equals(Id);
		for (int i = 0; Pics != null && i < Pics.length(); i++)
			Known |= Pics.optString(i).equals(Id);
		return Known ? Picture(Id) : null;
	}

	/** A small placeholder JPEG: a field coloured after the picture's id, with a light band. */
	static byte[] Picture(String Id) throws IOException {
		BufferedImage Img = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = Img.createGraphics();
		g.setColor(new Color(0x30, 0x70, 0xB0 + (Id.hashCode() & 0x3F)));
		g.fillRect(0, 0, 160, 60);
		g.setColor(Color.WHITE);
		g.fillRect(0, 25, 160, 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(Img, "jpg", out);
		return out.toByteArray();
	}
}
