/*
 * Robolectric tests of documents served over local HTTP. Open File Url downloads a document into
 * external storage and hands it to a viewer through a VIEW intent. A missing or truncated download
 * shows the downloader's alert and leaves no file behind. With the PDF library enabled, setting
 * the document URL as a WEBVIEW's text shows it in a reader that pages vertically. start builds
 * the page before it serves examples/media, and that is enough because nothing is fetched until a
 * button is tapped.
 */
package com.quaberix.flexcoder2.items;

import static com.quaberix.flexcoder2.items.MediaContent.action;
import static com.quaberix.flexcoder2.items.MediaContent.app;
import static com.quaberix.flexcoder2.items.MediaContent.button;
import static com.quaberix.flexcoder2.items.MediaContent.lay;
import static com.quaberix.flexcoder2.items.MediaContent.obj;
import static com.quaberix.flexcoder2.items.MediaContent.show;
import static com.quaberix.flexcoder2.items.MediaContent.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdf.ReaderView;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.host.AppHost;
import com.quaberix.host.MediaDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	/**
	 * Starts a WEBVIEW (no text yet) with buttons for Open File Url of the document and for making it
	 * the WEBVIEW's text; the examples folder is the web.
	 */
	private static void start(String document) throws Exception {
		int port;
		// Binding port 0 gets a free port from the system. Closing the socket at once leaves that
		// port for the web server.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		start(document, port);
		MediaDevice.web(new File("examples/media"), port);
	}

	private static void start(String document, int port) throws Exception {
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		String url = "http://127.0.0.1:" + port + "/" + document;
		// The buttons get Text b73 and b74 from button(), and those texts are what the tests tap.
		// b74 sets the WEBVIEW's text to the URL.
		AppHost.start(app(lay(72, "doc", "WEBVIEW", 0, 600) + lay(73, "open", "BUTTON", 600, 60) + lay(74, "show", "BUTTON", 660, 60),
				obj(72, "", "") + button(73, action("Open File Url", source(null, url), "")) + button(74, show(72, null, url))));
	}

	@Test
	public void openFileUrlDownloadsTheDocumentAndOpensItsViewer() throws Exception {
		start("guide.pdf");
		AppHost.screen();
		AppHost.tap("b73");
		AppHost.settle(5000);
		String screen = AppHost.screen();
		assertTrue(screen, screen.contains("intent action=android.intent.action.VIEW"
				+ " data=content://com.quaberix.kocaeliotopark.provider/quaberix/guide.pdf type=application/pdf"));
		File saved = new File(Environment.getExternalStorageDirectory(), "quaberix/guide.pdf");
		// A length equal to the source file's shows the whole document was written.
		assertEquals(new File("examples/media/guide.pdf").length(), saved.length());
	}

	@Test
	public void aDocumentThatCantBeDownloadedShowsTheAlert() throws Exception {
		start("missing.pdf");
		AppHost.tap("b73");
		AppHost.settle(5000);
		String screen = AppHost.screen();
		assertTrue(screen, screen.contains("activity OfficeFileDownloaderActivity") && screen.contains("HATA: Dosya indirilemedi.."));
	}

	@Test
	public void aDownloadCutOffMidwayLeavesNoFileToOpenNextTime() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// This one-shot server announces 5000 bytes but sends only a few. It then waits 1 s
			// and sets linger to zero, so closing the socket resets the connection mid-download.
			new Thread(() -> {
				try (Socket client = server.accept()) {
					client.getInputStream().read(new byte[4096]);
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n%PDF-1.4 cut".getBytes());
					client.getOutputStream().flush();
					Thread.sleep(1000);
					client.setSoLinger(true, 0);
				} catch (Exception e) {
				}
			}).start();
			// This uses the fake server's port, and no web server is started for this test.
			start("cut.pdf", server.getLocalPort());
			AppHost.tap("b73");
			AppHost.waitMs(3000);
		}
		assertTrue(AppHost.screen().contains("HATA: Dosya indirilemedi.."));
		// The partial file must be gone, so a later Open File Url cannot open a truncated
		// document.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "quaberix/cut.pdf").exists());
	}

	@Test
	public void withThePdfLibraryTheWebviewShowsTheDocumentInAReaderThatScrollsPageByPage() throws Exception {
		start("guide.pdf");
		CommonUtilities.pdfLibraryEnable = true;
		AppHost.tap("b74");
		AppHost.settle(5000);
		ReaderView reader = first(AppHost.find("doc"), ReaderView.class);
		// The test expects guide.pdf to have two pages and expects the reader to open on the
		// first.
		assertEquals(2, reader.getAdapter().getCount());
		assertEquals(0, reader.getDisplayedViewIndex());
		View page = reader.getSelectedView();
		assertEquals(reader.getWidth(), page.getWidth());
		// A page is fitted to the reader's width and keeps a 595:842 width-to-height ratio.
		assertEquals(page.getWidth() * 842 / 595, page.getHeight());

		// A finger drags the page up by its height: the second page becomes the current one.
		long down = SystemClock.uptimeMillis();
		float x = reader.getWidth() / 2f;
		float y = reader.getHeight() - 5;
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			// The page is dragged up by its own height in 20 steps 50 ms apart. Each step calls
			// layout so the reader repositions its pages between moves.
			reader.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y - i * page.getHeight() / 20f, 0));
			reader.layout(reader.getLeft(), reader.getTop(), reader.getRight(), reader.getBottom());
		}
		reader.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y - page.getHeight(), 0));
		AppHost.settle(3000);
		assertEquals(1, reader.getDisplayedViewIndex());
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
