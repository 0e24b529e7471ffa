package com.quaberix.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The phone's media store (authority "media"), which Robolectric lacks: it keeps a row per image,
 * video or audio file with its path (_data) in the shared folders of external storage, as the
 * device's media provider does. MediaStore.Images.Media.insertImage writes through it, and the
 * camera and gallery of MediaDevice hand their files out as its content URIs.
 */
public class PhoneMediaStore extends ContentProvider {
	private static final String[] COLUMNS = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.TITLE };

	private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		long id = nextId++;
		row.put(MediaStore.MediaColumns._ID, id);
		if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
			String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
			if (name == null) {
				name = row.getAsString(MediaStore.MediaColumns.TITLE) + "-" + id;
			}
			// As the device does: no characters a FAT file name can't hold, an extension, no clash.
			name = name.replaceAll("[\"*/:<>?\\\\|]", "_");
			if (!name.matches(".*\\.[A-Za-z0-9]{2,4}")) {
				name += extension(row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
			}
			File dir = Environment.getExternalStoragePublicDirectory(folder(uri));
			dir.mkdirs();
			File file = new File(dir, name);
			for (int n = 1; file.exists(); n++) {
				file = new File(dir, name.replaceFirst("(\\.[^.]*)?$", " (" + n + ")$1"));
			}
			row.put(MediaStore.MediaColumns.DATA, file.getPath());
		}
		rows.put(id, row);
		return ContentUris.withAppendedId(uri, id);
	}

	/** Adds a file that is already on the phone; the URI names it as the media store does. */
	Uri add(Uri collection, File file, String mimeType) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		return insert(collection, values);
	}

	private static String folder(Uri uri) {
		String path = uri.getPath();
		return path.contains("/video/") ? Environment.DIRECTORY_MOVIES
				: path.contains("/audio/") ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_PICTURES;
	}

	private static String extension(String mimeType) {
		return mimeType == null || mimeType.endsWith("jpeg") ? ".jpg" : "." + mimeType.substring(mimeType.indexOf('/') + 1);
	}

	private ContentValues row(Uri uri) {
		try {
			return rows.get(ContentUris.parseId(uri));
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		ContentValues row = row(uri);
		if (row != null) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues row = row(uri);
		if (row == null) {
			return 0;
		}
		row.putAll(values);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		ContentValues row = row(uri);
		if (row == null) {
			return 0;
		}
		rows.remove(row.getAsLong(MediaStore.MediaColumns._ID));
		new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		ContentValues row = row(uri);
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ContentValues row = row(uri);
		if (row == null) {
			throw new FileNotFoundException(uri.toString());
		}
		File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
		file.getParentFile().mkdirs();
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}
}
