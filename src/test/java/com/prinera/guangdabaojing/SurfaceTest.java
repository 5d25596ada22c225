/*
 * Calls public classes directly, without going through screens. It runs the image pager adapter
 * against a local HTTP server and checks that PlayBoxManager keeps one instance per activity. It
 * also covers the local-mode file thread, AudioOutput's release, and two Tools helpers against
 * shadowed system services. Each test builds what it needs; the HTTP server and the thread are
 * stopped within their tests, and the default uncaught-exception handler is restored in a finally
 * block.
 */
package com.prinera.guangdabaojing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.trinea.android.demo.adapter.ImagePagerAdapter;

import com.Player.Core.LocalModeThread;
import com.prinera.alarm921_2.media.AudioOutput;
import com.prinera.alarm921_2.utils.Tools;
import com.prinera.guangdabaojing.ui.sykj.MainSykjActivity;
import com.prinera.guangdabaojing.ui.sykj.PlayBoxManager;
import com.stream.NewAllStreamParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The public classes no screen calls, called. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceTest {
	@After
	public void tearDown() throws Exception {
		// Runs after each test, passed or failed, as in every test class here.
		Host.Reset();
	}

	@Test
	public void imagePagerShowsEachUrlsImageAndLoops() throws Exception {
		// images 40 and 60 pixels wide on a web server on 127.0.0.1
		HttpServer Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Server.createContext("/", Ex -> {
			// The width comes from the request path: 40 for a path ending in 40.png, otherwise 60.
			// A loaded bitmap's width therefore shows which URL it came from.
			BufferedImage Img = new BufferedImage(Ex.getRequestURI().getPath().endsWith("40.png") ? 40 : 60, 30,
					BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream Png = new ByteArrayOutputStream();
			ImageIO.write(Img, "png", Png);
			Ex.sendResponseHeaders(200, Png.size());
			Ex.getResponseBody().write(Png.toByteArray());
			Ex.close();
		});
		Server.start();
		// The finally block stops the server even when an assertion fails.
		try {
			String Base = "http://127.0.0.1:" + Server.getAddress().getPort();
			ArrayList<String> Urls = new ArrayList<String>(Arrays.asList(Base + "/40.png", Base + "/60.png"));
			ImagePagerAdapter Adapter = new ImagePagerAdapter(RuntimeEnvironment.getApplication(), Urls)
					.setInfiniteLoop(true);
			FrameLayout Pager = new FrameLayout(RuntimeEnvironment.getApplication());
			// In loop mode the count is Integer.MAX_VALUE and positions wrap by the list's length;
			// with two URLs, position 3 gives 3 % 2 = 1, the 60-pixel image.
			assertEquals(Integer.MAX_VALUE, Adapter.getCount());
			ImageView First = (ImageView) Adapter.instantiateItem(Pager, 0);
			ImageView Fourth = (ImageView) Adapter.instantiateItem(Pager, 3);
			// Images load in the background, so the test polls for up to 5000 ms until both views
			// have drawables.
			assertTrue(Host.Until(() -> First.getDrawable() != null && Fourth.getDrawable() != null, 5000));
			assertEquals(40, ((BitmapDrawable) First.getDrawable()).getBitmap().getWidth());
			assertEquals(60, ((BitmapDrawable) Fourth.getDrawable()).getBitmap().getWidth());
			// a page taken off and reused for another position shows that position's image
			Adapter.destroyItem(Pager, 0, First);
			// The destroyed view is handed back for position 1 and must show that position's
			// image, not position 0's.
			assertSame(First, Adapter.instantiateItem(Pager, 1));
			assertEquals(60, ((BitmapDrawable) First.getDrawable()).getBitmap().getWidth());
			// the loop wraps by the list's length now, and an empty list has no pages
			Urls.remove(1);
			Adapter.notifyDataSetChanged();
			// the pager asks the count again after a change
			Adapter.getCount();
			// With one URL left, position 5 wraps to 0, the 40-pixel image.
			ImageView Sixth = (ImageView) Adapter.instantiateItem(Pager, 5);
			assertTrue(Host.Until(() -> Sixth.getDrawable() != null, 5000));
			assertEquals(40, ((BitmapDrawable) Sixth.getDrawable()).getBitmap().getWidth());
			// The count follows the caller's list even without a notify, and a cleared list gives
			// 0 even in loop mode.
			Urls.clear();
			assertEquals(0, Adapter.getCount());
		} finally {
			Server.stop(0);
		}
	}

	@Test
	public void playBoxManagerIsTheAskingActivitysOwn() {
		// The activities are only built, not set up; asking twice from the same activity returns
		// the same manager, and another activity gets a different one.
		MainSykjActivity First = Robolectric.buildActivity(MainSykjActivity.class).get();
		PlayBoxManager Box = PlayBoxManager.GetInstance(First, First);
		assertSame(Box, PlayBoxManager.GetInstance(First, First));
		MainSykjActivity Second = Robolectric.buildActivity(MainSykjActivity.class).get();
		assertNotSame(Box, PlayBoxManager.GetInstance(Second, Second));
	}

	@Test
	public void localModeThreadServesFileOrdersInsideTheSaveFolderOnly() throws Exception {
		File Dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save");
		// The file is written in the save folder's parent, so later checks can show that names
		// with ../ do not reach it.
		try (FileOutputStream Out = new FileOutputStream(new File(Dir.getParentFile(), "secret.cfg"))) {
			Out.write(1);
		}
		NewAllStreamParser Parser = new NewAllStreamParser();
		// The save folder and run flag are static fields; setting them before start lets the
		// thread serve orders, and clearing the flag at the end lets it stop.
		NewAllStreamParser.sSaveModeDirName = Dir.getPath();
		NewAllStreamParser.saveModeisRun = true;
		LocalModeThread Thread = new LocalModeThread(Parser);
		Thread.start();

		// A first argument of 1 writes and 0 reads, with a 3000 ms timeout. Status 0 is success, 2
		// is a read of a missing file, and 1 is a refused write; a write with null data deletes
		// the file.
		assertEquals(0, Parser.RemoteFileOrder(1, "dev.cfg", "abc".getBytes(), 3000).Status);
		NewAllStreamParser.RemoteOrder Read = Parser.RemoteFileOrder(0, "dev.cfg", null, 3000);
		assertEquals(0, Read.Status);
		assertArrayEquals("abc".getBytes(), Read.Data);
		assertEquals(2, Parser.RemoteFileOrder(0, "none.cfg", null, 3000).Status);
		// delete
		assertEquals(0, Parser.RemoteFileOrder(1, "dev.cfg", null, 3000).Status);
		assertFalse(new File(Dir, "dev.cfg").exists());
		// names that leave the folder: not read, not written
		assertEquals(2, Parser.RemoteFileOrder(0, "../secret.cfg", null, 3000).Status);
		assertEquals(1, Parser.RemoteFileOrder(1, "../out.cfg", "x".getBytes(), 3000).Status);
		assertFalse(new File(Dir.getParentFile(), "out.cfg").exists());

		NewAllStreamParser.saveModeisRun = false;
		// Join waits up to 3000 ms for the loop to see the cleared flag and end.
		Thread.join(3000);
		assertFalse(Thread.isAlive());
	}

	@Test
	public void audioOutputReleaseLeavesTheTrackToItsThread() throws Exception {
		// Exceptions thrown on other threads reach the default handler, so collecting them there
		// shows whether the playback thread failed after Release.
		List<Throwable> Thrown = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler Old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> Thrown.add(e));
		try {
			new AudioOutput(8192).Release();
			// Gives the playback thread 300 ms to run after Release before the list is checked.
			Thread.sleep(300);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(Old);
		}
		// Comparing the list's toString with "[]" puts any caught exceptions into the failure
		// message.
		assertEquals("[]", Thrown.toString());
	}

	@Test
	public void networkTypeOfAWifiTabletWithWifiOffIsNone() {
		ContextWrapper Ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager Cm = (ConnectivityManager) Ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is present but disconnected and there is no mobile network; for this case
		// getNetworkType returns -2.
		shadowOf(Cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		shadowOf(Cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(-2, Tools.getNetworkType(Ctx));
	}

	@Test
	public void checkIsApkInstallAnswersForTheUserPackageAsked() {
		Context Ctx = RuntimeEnvironment.getApplication();
		// Installs two packages, only one flagged FLAG_SYSTEM. CheckIsApkInstall is true only for
		// the one without the flag, and false for a name that is not installed.
		for (String Name : new String[] { "com.example.camera", "com.example.system" }) {
			PackageInfo p = new PackageInfo();
			p.packageName = Name;
			p.applicationInfo = new ApplicationInfo();
			p.applicationInfo.packageName = Name;
			p.applicationInfo.flags = Name.endsWith("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
			shadowOf(Ctx.getPackageManager()).installPackage(p);
		}
		assertTrue(Tools.CheckIsApkInstall("com.example.camera", Ctx));
		assertFalse(Tools.CheckIsApkInstall("com.example.system", Ctx));
		assertFalse(Tools.CheckIsApkInstall("com.example.other", Ctx));
	}
}
