/*
 * Robolectric tests of media items, with native graphics so bitmaps hold real pixels. The host's
 * fake camera, microphone and media player (MediaDevice) stand behind each item. Each test builds
 * a one-page app with MediaContent and taps buttons by their bN text. Where MediaDevice answers a
 * request, it does so after the tap that opened it. Results are read from label Text, which Change
 * Value actions fill from event handlers, or from an item's state. The tests cover snapshot
 * capture, screen print and QR generation, barcode scanning, audio and video playback and
 * recording, and the video size limit and player activity.
 */
package com.quaberix.flexcoder2.items;

import static com.quaberix.flexcoder2.items.MediaContent.action;
import static com.quaberix.flexcoder2.items.MediaContent.app;
import static com.quaberix.flexcoder2.items.MediaContent.button;
import static com.quaberix.flexcoder2.items.MediaContent.event;
import static com.quaberix.flexcoder2.items.MediaContent.lay;
import static com.quaberix.flexcoder2.items.MediaContent.obj;
import static com.quaberix.flexcoder2.items.MediaContent.prop;
import static com.quaberix.flexcoder2.items.MediaContent.show;
import static com.quaberix.flexcoder2.items.MediaContent.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaberix.flexcoder2.activities.VideoPlayerActivity;
import com.quaberix.host.AppHost;
import com.quaberix.host.MediaDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaItemsTest {

	@Before
	public void allowCameraMicrophoneAndStorage() {
		// The permissions are granted before every test, because the items below use the camera,
		// the microphone and external storage.
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	private static String text(String item) {
		// This reads the Text property from the item itself, not from the screen dump.
		return ((ItemBase) AppHost.find(item)).getPropertyValue("Text");
	}

	/** A snapshot (max 200x100) with a label and buttons for Screen Capture, Print Screen and Generate Barcode. */
	private static void startSnapshot() throws Exception {
		// The snapshot is bounded by MaxWidth 200 and MaxHeight 100. Capture writes the snapshot's
		// Data into lbl on success and the constant no photo on error. Generate Barcode encodes
		// the fixed text ticket 42.
		AppHost.start(app(lay(2, "snap", "SNAPSHOT", 0, 300) + lay(3, "lbl", "LABEL", 300, 60)
				+ lay(4, "capture", "BUTTON", 360, 60) + lay(5, "print", "BUTTON", 420, 60) + lay(6, "qr", "BUTTON", 480, 60),
				obj(2, prop("MaxWidth", "200") + prop("MaxHeight", "100"), "") + obj(3, prop("Text", "none"), "")
						+ button(4, action("Screen Capture", source(2, "Id"),
								event("On Success", show(3, 2, "Data")) + event("On Error", show(3, null, "no photo"))))
						+ button(5, action("Print Screen", source(2, "Id"), event("On Success", show(3, 2, "Data"))))
						+ button(6, action("Generate Barcode", source(2, "Id")
								+ "<PROPERTY InputType=\"1\" Name=\"Data\" Text=\"ticket 42\"/>", event("On Success", show(3, null, "made"))))));
	}

	@Test
	public void screenCaptureShowsTheCameraPhotoAndItsFileIsTheData() throws Exception {
		startSnapshot();
		AppHost.tap("b4");
		AppHost.settle(3000);
		// This answers the camera request opened by the tap on b4, which is why it comes after the
		// settle.
		MediaDevice.photo("");
		AppHost.settle(3000);
		String data = text("lbl");
		// Data is [*! followed by the file path, so substring(3) is the path of a non-empty .jpg.
		assertTrue(data, data.startsWith("[*!") && data.endsWith(".jpg") && new File(data.substring(3)).length() > 0);
		assertEquals(200, ((SnapShot) AppHost.find("snap")).image.getWidth());
	}

	@Test
	public void aPhotoIsShrunkToTheLargerBoundAndTurnedAsItsExifSays() throws Exception {
		startSnapshot();
		AppHost.tap("b4");
		AppHost.settle(3000);
		File jpeg = new File(AppHost.app().getCacheDir(), "turned.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			// The 800x400 picture's EXIF rotate-90 tag makes it 400x800 upright. Its longer side,
			// 800, shrinks to 200, which is the larger of the two bounds, so the result is
			// 100x200.
			Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		MediaDevice.photo(jpeg.getPath());
		AppHost.settle(3000);
		Bitmap image = ((SnapShot) AppHost.find("snap")).image;
		assertEquals(100, image.getWidth());
		assertEquals(200, image.getHeight());
	}

	@Test
	public void aCancelledCameraGivesTheActionOnError() throws Exception {
		startSnapshot();
		AppHost.tap("b4");
		AppHost.settle(3000);
		MediaDevice.cancel();
		AppHost.settle(3000);
		// Cancelling the camera runs the action's On Error, which writes no photo.
		assertEquals("no photo", text("lbl"));
	}

	@Test
	public void printScreenPutsTheScreenIntoTheSnapshot() throws Exception {
		startSnapshot();
		AppHost.tap("b5");
		AppHost.settle(3000);
		assertTrue(text("lbl"), text("lbl").startsWith("[*!"));
		Bitmap image = ((SnapShot) AppHost.find("snap")).image;
		// Unlike the photo above, the screen print must fit within both bounds.
		assertTrue(image.getWidth() <= 200 && image.getHeight() <= 100);
	}

	@Test
	public void generateBarcodeDrawsAQrCodeOfTheDataThatReadsBack() throws Exception {
		startSnapshot();
		AppHost.tap("b6");
		AppHost.settle(3000);
		assertEquals("made", text("lbl"));
		Bitmap image = ((SnapShot) AppHost.find("snap")).image;
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// The drawn pixels are decoded again with ZXing, which proves the QR code carries the Data
		// text.
		RGBLuminanceSource luminance = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
		assertEquals("ticket 42", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(luminance))).getText());
	}

	@Test
	public void barcodeReadsTheQrCodeTheCameraSeesAndFiresOnCaptureBarcode() throws Exception {
		AppHost.start(app(lay(20, "scanner", "BARCODE", 0, 600) + lay(21, "lbl", "LABEL", 600, 60),
				obj(20, "", event("On Capture Barcode", show(21, 20, "Text"))) + obj(21, prop("Text", "none"), "")));
		// A read frame fires On Capture Barcode, whose handler copies the scanner's Text into lbl.
		MediaDevice.qr("hello camera");
		AppHost.settle(3000);
		assertEquals("hello camera", text("lbl"));
	}

	/** An AUDIO item with its events on a label, and buttons for its actions. */
	private static void startAudio() throws Exception {
		// On Start writes playing and also copies Duration into info. Button 36 runs Record Stop
		// and then a Change Value that shows the recording's Data in info.
		AppHost.start(app(lay(30, "tune", "AUDIO", 0, 40) + lay(31, "lbl", "LABEL", 40, 60) + lay(32, "info", "LABEL", 100, 60)
				+ lay(33, "play", "BUTTON", 160, 60) + lay(34, "pause", "BUTTON", 220, 60) + lay(35, "rec", "BUTTON", 280, 60)
				+ lay(36, "recStop", "BUTTON", 340, 60),
				obj(30, prop("Url", "http://127.0.0.1/tune.mp3"), event("On Start", show(31, null, "playing") + show(32, 30, "Duration"))
						+ event("On Pause", show(31, null, "paused")) + event("On Finish", show(31, null, "finished")) + event("On Error", show(32, null, "error")))
						+ obj(31, prop("Text", "none"), "") + obj(32, prop("Text", "none"), "")
						+ button(33, action("Start Audio", source(30, "Id"), "")) + button(34, action("Audio Pause", source(30, "Id"), ""))
						+ button(35, action("Audio Record Start", source(30, "Id"), ""))
						+ button(36, action("Audio Record Stop", source(30, "Id"), "") + show(32, 30, "Data"))));
	}

	@Test
	public void audioPlaysItsUrlToTheEnd() throws Exception {
		startAudio();
		// This registers a 3000 ms clip at the item's URL, and Duration is expected to be shown as
		// 3 whole seconds.
		MediaDevice.media("http://127.0.0.1/tune.mp3", 3000);
		AppHost.tap("b33");
		AppHost.settle(3000);
		assertEquals("playing", text("lbl"));
		assertEquals("3", text("info"));
		AppHost.tap("b34");
		AppHost.settle(3000);
		assertEquals("paused", text("lbl"));
		AppHost.tap("b33");
		// The second tap resumes playback. Waiting 3500 ms runs past the clip's 3000 ms, so On
		// Finish fires.
		AppHost.waitMs(3500);
		assertEquals("finished", text("lbl"));
	}

	@Test
	public void audioThatThePhoneCantPlayGivesOnErrorThenOnFinish() throws Exception {
		startAudio();
		// A length of -1 makes the clip unplayable. The test expects On Error and then On Finish.
		MediaDevice.media("http://127.0.0.1/tune.mp3", -1);
		AppHost.tap("b33");
		AppHost.settle(3000);
		assertEquals("error", text("info"));
		assertEquals("finished", text("lbl"));
	}

	@Test
	public void audioRecordsTheMicrophoneAndPlaysTheRecording() throws Exception {
		startAudio();
		AppHost.tap("b35");
		AppHost.waitMs(2000);
		AppHost.tap("b36");
		AppHost.settle(3000);
		String data = text("info");
		// The recording's Data is the [*! prefix followed by a .3gp path that exists on disk.
		assertTrue(data, data.startsWith("[*!") && data.endsWith(".3gp") && new File(data.substring(3)).exists());
		AppHost.tap("b33");
		AppHost.settle(3000);
		assertEquals("playing", text("lbl"));
		// About 2000 ms of recording is expected to play back with a duration of 2.
		assertEquals("2", text("info"));
	}

	@Test
	public void videoPlaysItsUrlWhenShownAndVlcPlayerItsStreamOnceSet() throws Exception {
		AppHost.start(app(lay(50, "clip", "VIDEO", 0, 200) + lay(51, "stream", "VLC_PLAYER", 200, 200)
				+ lay(52, "lbl", "LABEL", 400, 60) + lay(53, "vlc", "LABEL", 460, 60) + lay(54, "pause", "BUTTON", 520, 60)
				+ lay(58, "tune", "BUTTON", 580, 60),
				obj(50, prop("Url", "http://127.0.0.1/clip.mp4"), event("On Prepared", show(52, 50, "Duration"))
						+ event("On Pause", show(52, null, "paused")))
						+ obj(51, "", event("On Start", show(53, 51, "Duration")))
						+ obj(52, prop("Text", "none"), "") + obj(53, prop("Text", "none"), "")
						+ button(54, action("Video Pause", source(50, "Id"), ""))
						+ button(58, action("Change Value", source(null, "rtsp://127.0.0.1/live")
								+ "<PROPERTY InputType=\"2\" Name=\"Assign\" PageId=\"100001\" ObjectId=\"51\" Property=\"Url\"/>", ""))));
		MediaDevice.media("http://127.0.0.1/clip.mp4", 6000);
		// The VIDEO item starts playing its URL as soon as it is shown. The VLC player has no URL
		// until b58 assigns the rtsp stream, and it then reports 9.
		MediaDevice.media("rtsp://127.0.0.1/live", 9000);
		AppHost.settle(3000);
		assertEquals("6", text("lbl"));
		AppHost.tap("b54");
		AppHost.settle(3000);
		assertEquals("paused", text("lbl"));
		AppHost.tap("b58");
		AppHost.settle(3000);
		assertEquals("9", text("vlc"));
	}

	@Test
	public void videoRecordsTheCameraAndThenPlaysTheRecording() throws Exception {
		AppHost.start(app(lay(50, "clip", "VIDEO", 0, 200) + lay(52, "lbl", "LABEL", 200, 60)
				+ lay(55, "rec", "BUTTON", 260, 60) + lay(56, "recStop", "BUTTON", 320, 60) + lay(57, "start", "BUTTON", 380, 60),
				obj(50, "", event("On Prepared", show(52, 50, "Duration"))) + obj(52, prop("Text", "none"), "")
						+ button(55, action("Video Record Start", source(50, "Id"), event("On Start", show(52, null, "recording"))))
						+ button(56, action("Video Record Stop", source(50, "Id"), event("On Stop", show(52, null, "recorded"))))
						+ button(57, action("Start Video", source(50, "Id"), ""))));
		AppHost.tap("b55");
		// The test waits 3500 ms before checking that On Start has written recording.
		AppHost.waitMs(3500);
		assertEquals("recording", text("lbl"));
		AppHost.tap("b56");
		AppHost.settle(3000);
		assertEquals("recorded", text("lbl"));
		AppHost.tap("b57");
		AppHost.settle(3000);
		// Start Video plays the recorded clip, and the label is expected to show 3.
		assertEquals("3", text("lbl"));
	}

	/** A VIDEO RECORD item (camera only) with a Video Capture button and a label. */
	private static void startVideoRecord() throws Exception {
		AppHost.start(app(lay(70, "recorder", "VIDEO RECORD", 0, 40) + lay(71, "lbl", "LABEL", 40, 60) + lay(72, "capture", "BUTTON", 100, 60),
				obj(70, prop("UseCamera", "true"), "") + obj(71, prop("Text", "none"), "")
						+ button(72, action("Video Capture", source(70, "Id"),
								event("On Success", show(71, 70, "Data")) + event("On Error", show(71, null, "no video"))))));
		// The capture request is opened here, so each caller only has to answer or cancel it.
		AppHost.tap("b72");
		AppHost.settle(3000);
	}

	@Test
	public void videoCaptureKeepsTheRecordedFileAsData() throws Exception {
		startVideoRecord();
		MediaDevice.video("");
		AppHost.settle(3000);
		// The captured video's Data ends with clip.mp4.
		assertTrue(text("lbl"), text("lbl").startsWith("[*!") && text("lbl").endsWith("clip.mp4"));
	}

	@Test
	public void aCancelledVideoCaptureGivesItsActionOnError() throws Exception {
		startVideoRecord();
		MediaDevice.cancel();
		AppHost.settle(3000);
		assertEquals("no video", text("lbl"));
	}

	@Test
	public void aVideoOver100MegabytesIsRefused() throws Exception {
		startVideoRecord();
		File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		movies.mkdirs();
		File big = new File(movies, "long.mp4");
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// The file is 100 MiB plus 512 KiB, just past the limit. The toast is expected to
			// print this size as 100.512 MB.
			file.setLength(100L * 1024 * 1024 + 512 * 1024);
		}
		MediaDevice.video(big.getPath());
		AppHost.settle(3000);
		assertEquals("no video", text("lbl"));
		assertEquals("Video size : 100.512 MB\n\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playVideoUrlPlaysInVideoPlayerActivityAndLeavesWhatCantBePlayed() throws Exception {
		AppHost.start(app(lay(80, "play", "BUTTON", 0, 60) + lay(81, "bad", "BUTTON", 60, 60),
				button(80, action("Play Video Url", source(null, "http://127.0.0.1/clip.mp4"), ""))
						+ button(81, action("Play Video Url", source(null, "http://127.0.0.1/broken.mp4"), ""))));
		MediaDevice.media("http://127.0.0.1/clip.mp4", 6000);
		MediaDevice.media("http://127.0.0.1/broken.mp4", -1);
		AppHost.tap("b80");
		AppHost.settle(3000);
		VideoPlayerActivity player = (VideoPlayerActivity) AppHost.current();
		// While the video is playing, the player shows its video view and has hidden the progress
		// bar.
		assertTrue(player.findViewById(com.quaberix.flexcoder2.activities.R.id.videoView).isShown());
		assertEquals(android.view.View.GONE, player.findViewById(com.quaberix.flexcoder2.activities.R.id.progressBar1).getVisibility());
		AppHost.back();
		AppHost.settle(3000);
		AppHost.tap("b81");
		AppHost.settle(3000);
		// For the broken URL the player activity is expected to be gone and the unplayable-video
		// toast to be shown.
		assertTrue(AppHost.current().getClass().getSimpleName(), !(AppHost.current() instanceof VideoPlayerActivity));
		assertEquals("Video cihazınız tarafından oynatılamıyor.", ShadowToast.getTextOfLatestToast());
	}
}
