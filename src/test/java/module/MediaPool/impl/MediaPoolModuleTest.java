package module.MediaPool.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.actv8.core.util.DailyTriggerTest;

import module.MediaPool.MediaPoolInterface.ImageResource;
import module.MediaPool.MediaPoolInterface.MediaPoolCallbackInterface;
import module.MediaPool.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class MediaPoolModuleTest {

	private HttpServer server;
	private final AtomicInteger downloads = new AtomicInteger();
	private final CountDownLatch release = new CountDownLatch(1);
	private final MediaPoolModule pool = new MediaPoolModule();
	private final MediaPoolCallbackInterface<Bitmap> callback = resource -> fail("no member id reaches the callback");

	@Before
	public void serveImages() throws Exception {
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB), "png", image);
		byte[] png = image.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/offer.png", exchange -> {
			downloads.incrementAndGet();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		pool.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		release.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Waits (bounded) for the loader thread's Runnables on the main looper. */
	private static void awaitPosted() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline)
			Thread.sleep(10);
		Thread.sleep(50);
	}

	/** Whether the first library frame below the stand-in runtime is type.run(). */
	private static boolean thrownIn(Throwable thrown, Class<?> type) {
		StackTraceElement frame = DailyTriggerTest.libraryFrame(thrown);
		return frame.getClassName().equals(type.getName()) && frame.getMethodName().equals("run");
	}

	/** Runs the posted Runnables, which stop in the stand-in runtime. */
	private static Throwable runPosted() {
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException e) {
			return e;
		}
		throw new AssertionError("the posted Runnable did not stop");
	}

	/**
	 * An offer's 320x160 image is downloaded, scaled into the THUMBNAIL box (80x80, density 1) and cached;
	 * MediaPoolModule$2 then stops on a hidden class name (line 21), its catch on a member id (line 23).
	 */
	@Test
	public void downloadsScalesCachesThenStopsInRunnable2() throws Exception {
		release.countDown();
		pool.requestResource(url("/offer.png"), ImageResource.THUMBNAIL, callback);
		awaitPosted();

		Bitmap cached = pool.getCachedResource(url("/offer.png"), ImageResource.THUMBNAIL);
		assertEquals(80, cached.getWidth());
		assertEquals(40, cached.getHeight());
		assertEquals(1, pool.getCache().putCount());
		Throwable stop = runPosted();
		assertTrue(stop instanceof UnsupportedOperationException);
		assertTrue(thrownIn(stop, MediaPoolModule$2.class));
	}

	/** A cached image is not downloaded again: MediaPoolModule$1 gets it and stops on a hidden class name. */
	@Test
	public void cacheHitGoesThroughRunnable1() throws Exception {
		release.countDown();
		pool.requestResource(url("/offer.png"), ImageResource.THUMBNAIL_LARGE, callback);
		awaitPosted();
		runPosted();

		pool.requestResource(url("/offer.png"), ImageResource.THUMBNAIL_LARGE, callback);
		Throwable stop = runPosted();
		assertEquals(1, downloads.get());
		assertTrue(stop instanceof IllegalStateException);
		assertTrue(stop.getCause() instanceof ClassNotFoundException);
		assertTrue(thrownIn(stop, MediaPoolModule$1.class));
	}

	/** Requests for an image already being loaded wait for the same download. */
	@Test
	public void concurrentRequestsShareOneDownload() throws Exception {
		pool.requestResource(url("/offer.png"), ImageResource.BRAND_ICON_LARGE, callback);
		pool.requestResource(url("/offer.png"), ImageResource.BRAND_ICON_LARGE, callback);
		release.countDown();
		awaitPosted();
		assertEquals(1, downloads.get());
		assertEquals(64, pool.getCachedResource(url("/offer.png"), ImageResource.BRAND_ICON_LARGE).getWidth());
	}

	/** A failed download caches nothing; the null resource still goes to MediaPoolModule$2. */
	@Test
	public void missingImageCachesNothing() throws Exception {
		pool.requestResource(url("/missing.png"), ImageResource.THUMBNAIL, callback);
		awaitPosted();
		assertEquals(0, pool.getCache().putCount());
		assertTrue(runPosted() instanceof UnsupportedOperationException);
	}

	/** A relative path needs the media server address, behind a hidden class name (MediaUtils.java:15). */
	@Test
	public void relativeMediaUrlStops() {
		try {
			MediaUtils.getMediaServerUrl("/a.png");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
	}
}
