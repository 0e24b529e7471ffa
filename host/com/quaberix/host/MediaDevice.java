package com.quaberix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaberix.flexcoder.qrcode.CameraManager;
import com.quaberix.flexcoder2.items.Barcode;
import com.quaberix.webfiles.WebFilesStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The phone's camera, microphone, media player, gallery and the web as the launcher plays them
 * (steps photo, pick, video, cancel, qr, media, web). It answers the requests the app makes
 * (activities started for a result, surfaces to draw on, media to play) and hands results back
 * the way Android does; it creates none of the app's classes.
 */
public final class MediaDevice {

	/** A request for a result: the intent and the code it was started with. */
	private static final class Request {
		final Intent intent;
		final int requestCode;

		Request(Intent intent, int requestCode) {
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/** Durations in ms of the media the phone can play; a negative one cannot be played. */
	private static final Map<DataSource, Integer> media = new HashMap<>();
	private static final List<Request> requests = new ArrayList<>();
	private static final List<Activity> activities = new ArrayList<>();
	private static final Map<SurfaceView, Set<SurfaceHolder.Callback>> surfaces = new WeakHashMap<>();
	private static final Map<VideoView, String> videos = new WeakHashMap<>();
	private static final List<WebFilesStandIn> servers = new ArrayList<>();
	/** The app's players, so that one preparing what the phone can't play fails. */
	private static final List<MediaPlayer> players = new ArrayList<>();
	private static PhoneMediaStore mediaStore;

	private MediaDevice() {
	}

	/** Sets the phone up before the app starts. */
	static void install() throws Exception {
		media.clear();
		requests.clear();
		activities.clear();
		surfaces.clear();
		videos.clear();
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (WebFilesStandIn server : servers) {
			server.stop();
		}
		servers.clear();
		mediaStore = Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
		// A new phone: FileProvider forgets the folders of the last one (a test's storage is new).
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		ShadowMediaPlayer.setMediaInfoProvider(MediaDevice::mediaInfo);
		AppHost.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
				activities.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		Integer ms = media.get(source);
		// What the phone can't play never gets prepared (onIdle fails it); unknown media fails once
		// it is started.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms == null ? 0 : Math.max(ms, 0), ms != null && ms < 0 ? -1 : 0);
		if (ms == null || ms < 0) {
			info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
		return info;
	}

	/** A MediaRecorder (PhoneMediaRecorder) stopped: its file holds ms of recording. */
	static void recorded(String path, long ms) {
		if (path == null) {
			return;
		}
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(("recording of " + ms + " ms").getBytes());
		} catch (Exception e) {
			return;
		}
		media.put(DataSource.toDataSource(path), (int) ms);
		System.out.println("recorder: " + ms + " ms recorded into " + path);
	}

	/**
	 * Runs after the UI thread ran what was due: takes note of activities started for a result,
	 * hands the results of finished ones back, creates the surfaces of shown SurfaceViews and
	 * prepares shown videos whose media the phone knows.
	 */
	static void onIdle() throws Exception {
		Activity top = AppHost.current();
		if (top == null) {
			return;
		}
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(top).getNextStartedActivityForResult()) != null) {
			if (started.requestCode >= 0) {
				requests.add(new Request(started.intent, started.requestCode));
			}
		}
		for (Request request : new ArrayList<>(requests)) {
			for (Activity activity : activities) {
				if (activity.isFinishing() && activity.getIntent() == request.intent) {
					requests.remove(request);
					answer(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
			}
		}
		showSurfaces(top.getWindow().getDecorView());
		for (MediaPlayer player : new ArrayList<>(players)) {
			ShadowMediaPlayer shadow = shadowOf(player);
			Integer ms = shadow.getDataSource() == null ? null : media.get(shadow.getDataSource());
			if (shadow.getState() == ShadowMediaPlayer.State.PREPARING && ms != null && ms < 0) {
				// as a phone's player whose source can't be read: onError, then onCompletion
				shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			} else if (shadow.getState() == ShadowMediaPlayer.State.END) {
				players.remove(player);
			}
		}
	}

	/** The result goes to the activity that asked, the one on top once the answering one is gone. */
	private static void answer(Request request, int resultCode, Intent data) {
		shadowOf(AppHost.current()).callOnActivityResult(request.requestCode, resultCode, data);
	}

	private static void showSurfaces(View root) {
		List<SurfaceView> shown = new ArrayList<>();
		collect(root, shown);
		for (SurfaceView view : new ArrayList<>(surfaces.keySet())) {
			if (!shown.contains(view)) {
				SurfaceHolder holder = view.getHolder();
				for (SurfaceHolder.Callback callback : surfaces.remove(view)) {
					callback.surfaceDestroyed(holder);
				}
			}
		}
		for (SurfaceView view : shown) {
			if (view instanceof VideoView) {
				prepare((VideoView) view);
				continue;
			}
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
			Set<SurfaceHolder.Callback> created = surfaces.computeIfAbsent(view, v -> new HashSet<>());
			// A callback taken off and added again waits for a new surface, as on the device.
			created.retainAll(holder.getCallbacks());
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				if (created.add(callback)) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
				}
			}
		}
	}

	private static void collect(View view, List<SurfaceView> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof SurfaceView && view.getWidth() > 0 && view.getHeight() > 0) {
			out.add((SurfaceView) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** A shown video whose media the phone knows gets prepared (or fails) once per source. */
	private static void prepare(VideoView view) {
		ShadowVideoView shadow = Shadow.extract(view);
		String source = shadow.getVideoURIString() != null ? shadow.getVideoURIString() : shadow.getVideoPath();
		if (source == null || source.equals(videos.get(view))) {
			return;
		}
		Integer ms = media.get(DataSource.toDataSource(source));
		if (ms == null) {
			return;
		}
		videos.put(view, source);
		MediaPlayer player = new MediaPlayer();
		if (ms < 0) {
			if (shadow.getOnErrorListener() != null) {
				shadow.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			}
		} else {
			shadow.setDuration(ms);
			if (shadow.getOnPreparedListener() != null) {
				shadow.getOnPreparedListener().onPrepared(player);
			}
		}
		player.release();
		players.remove(player);
		System.out.println("player: " + source + (ms < 0 ? " can't be played" : " prepared, " + ms + " ms"));
	}

	// ---------------------------------------------------------------- steps

	/** Plays a device step; false when the step is not one of the phone's media steps. */
	static boolean step(String name, String arg) throws Exception {
		switch (name) {
		case "photo":
			photo(arg);
			return true;
		case "pick":
			pick(arg);
			return true;
		case "video":
			video(arg);
			return true;
		case "cancel":
			cancel();
			return true;
		case "qr":
			qr(arg.trim().isEmpty() ? null : arg.trim());
			return true;
		case "media": {
			String[] parts = arg.trim().split("\\s+");
			media(parts[0], parts[1].equals("error") ? -1 : Integer.parseInt(parts[1]));
			return true;
		}
		case "web": {
			String[] parts = arg.trim().split("\\s+");
			web(new File(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
			return true;
		}
		default:
			return false;
		}
	}

	private static Request pending(String... actions) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			Intent intent = requests.get(i).intent;
			if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
				intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			for (String action : actions) {
				if (intent != null && action.equals(intent.getAction())) {
					return requests.remove(i);
				}
			}
		}
		throw new IllegalStateException("no app is waiting for " + String.join(" or ", actions));
	}

	/**
	 * The camera app takes a photo: the given image file, or else a test picture, written where the
	 * capture intent asked (EXTRA_OUTPUT).
	 */
	public static void photo(String file) throws Exception {
		Request request = pending(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = AppHost.app().getContentResolver().openOutputStream(output)) {
			if (file.isEmpty()) {
				testPicture(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				Files.copy(new File(file).toPath(), out);
			}
		}
		System.out.println("camera: photo " + (file.isEmpty() ? "640x480" : file) + " written to " + output);
		answer(request, Activity.RESULT_OK, null);
	}

	/** A picture with something to see: a sky, a sun and a field. */
	private static Bitmap testPicture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(120, 180, 240));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(60, 150, 60));
		canvas.drawRect(0, height * 2 / 3f, width, height, paint);
		paint.setColor(Color.rgb(250, 210, 40));
		canvas.drawCircle(width * 3 / 4f, height / 4f, height / 8f, paint);
		return bitmap;
	}

	/** The user picks a picture or video, as the gallery was asked for: the given file, or else a test one. */
	public static void pick(String file) throws Exception {
		Request request = pending(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT);
		Intent asked = Intent.ACTION_CHOOSER.equals(request.intent.getAction())
				? request.intent.getParcelableExtra(Intent.EXTRA_INTENT) : request.intent;
		boolean video = asked.getType() != null && asked.getType().startsWith("video");
		answer(request, Activity.RESULT_OK, new Intent().setData(video ? testVideo(file) : testPicture(file)));
	}

	/** The camera app records a video: the given file, or else a clip of 300 KB. */
	public static void video(String file) throws Exception {
		Request request = pending(MediaStore.ACTION_VIDEO_CAPTURE);
		answer(request, Activity.RESULT_OK, new Intent().setData(testVideo(file)));
	}

	private static Uri testPicture(String file) throws Exception {
		File picked = onPhone(file, Environment.DIRECTORY_PICTURES, "picture.jpg");
		if (file.isEmpty()) {
			try (OutputStream out = new FileOutputStream(picked)) {
				testPicture(480, 640).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		Uri uri = mediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked, "image/jpeg");
		System.out.println("gallery: picture " + uri + " (" + picked.getName() + ")");
		return uri;
	}

	private static Uri testVideo(String file) throws Exception {
		File recorded = onPhone(file, Environment.DIRECTORY_MOVIES, "clip.mp4");
		if (file.isEmpty()) {
			try (OutputStream out = new FileOutputStream(recorded)) {
				out.write(new byte[300 * 1024]);
			}
		}
		Uri uri = mediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, recorded, "video/mp4");
		System.out.println("camera: video " + uri + " (" + recorded.length() / 1024 + " KB)");
		return uri;
	}

	/** Where a file lands on the phone: a copy of the given one, or a new one of that name. */
	private static File onPhone(String file, String folder, String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(folder);
		dir.mkdirs();
		if (file.isEmpty()) {
			return new File(dir, name);
		}
		File copy = new File(dir, new File(file).getName());
		if (!copy.getCanonicalFile().equals(new File(file).getCanonicalFile())) {
			Files.copy(new File(file).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return copy;
	}

	/** The user backs out of the camera or gallery the app opened last. */
	public static void cancel() {
		if (requests.isEmpty()) {
			throw new IllegalStateException("no app is waiting for a result");
		}
		Request request = requests.remove(requests.size() - 1);
		System.out.println("cancelled " + request.intent.getAction());
		answer(request, Activity.RESULT_CANCELED, null);
	}

	/** The camera sees a QR code with this text (null: none): one preview frame goes to the open camera. */
	public static void qr(String text) throws Exception {
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = CameraManager.get() == null ? null : (Camera) field.get(CameraManager.get());
		if (camera == null) {
			throw new IllegalStateException("the camera is not open");
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(frame(text, size.width, size.height));
		System.out.println("camera: frame " + size.width + "x" + size.height + (text == null ? " without a code" : " with a QR code of \"" + text + "\""));
		Barcode barcode = barcodeOf(AppHost.current().getWindow().getDecorView());
		long end = System.currentTimeMillis() + 3000;
		do {
			Thread.sleep(20);
			AppHost.idle();
		} while (barcode != null && barcode.isSearching() && System.currentTimeMillis() < end);
	}

	/** A preview frame (NV21): the code in black on white, centred, half the shorter side; null: no code. */
	public static byte[] frame(String text, int width, int height) throws Exception {
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, 0, width * height, (byte) 235);
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
		if (text == null) {
			return frame;
		}
		int side = Math.min(width, height) / 2;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					frame[(top + y) * width + left + x] = 16;
				}
			}
		}
		return frame;
	}

	private static Barcode barcodeOf(View view) {
		if (view instanceof Barcode) {
			return (Barcode) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Barcode found = barcodeOf(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The media at source (a URL or a path) lasts ms; -1: the phone can't play it. */
	public static void media(String source, int ms) throws Exception {
		media.put(DataSource.toDataSource(source), ms);
		AppHost.idle();
	}

	/** The web serves the files of dir on 127.0.0.1:port. */
	public static int web(File dir, int port) throws Exception {
		WebFilesStandIn server = WebFilesStandIn.start(dir, port);
		servers.add(server);
		System.out.println("web: " + dir + " served on http://127.0.0.1:" + server.getPort() + "/");
		return server.getPort();
	}
}
