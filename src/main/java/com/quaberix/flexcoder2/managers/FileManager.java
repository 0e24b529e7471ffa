/*
 * Reads and writes app-private files through the Context: serialized objects, raw bytes and PNG
 * bitmaps. Each method opens its stream into a shared field, and its finally block calls
 * closeStreams, which closes every stream field that is set. Errors are caught inside each method
 * and show up as printed traces, a false result or a null result; nothing is thrown. saveBitmap
 * and readBitmap derive the stored file name the same way, so the two must stay in step.
 */
package com.quaberix.flexcoder2.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager
{
	private static FileManager											sInstance	= null;

	/**
	 * Only the context passed on the first call is kept. Later arguments are ignored until
	 * destroyInstance.
	 */
	public synchronized static FileManager getInstance(Context context)
	{
		if (Utilities.isNull(sInstance))
		{
			sInstance = new FileManager(context);
		}
		return sInstance;
	}

	public synchronized static void destroyInstance()
	{
		Utilities._null(sInstance);
		sInstance = null;
	}

	/**
	 * These fields are shared by all methods and are not reset to null after closing. closeStreams
	 * acts on whatever they last held.
	 */
	private FileInputStream			fis;
	private BufferedInputStream		bis;
	private ObjectInputStream		ois;
	private FileOutputStream		fos;
	private ObjectOutputStream		oos;
	public Context					context;

	private FileManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Writes data with Java serialization and replaces any existing file of that name. data must
	 * be Serializable; otherwise the write throws, and the error is only printed.
	 */
	public void writeDataToFile(String fileName, Object data)
	{
		Logger.debug(FileManager.class.getName(), "writeObject", "fileName = " + fileName, 0);
		try
		{
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeStreams();
		}
	}

	/**
	 * Writes the raw bytes as the whole file content, replacing any earlier file.
	 */
	public void writeDataToFile(String fileName, byte[] data)
	{
		Logger.debug(FileManager.class.getName(), "writeObject", "fileName = " + fileName, 0);
		try
		{
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeStreams();
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, or does not hold a serialized object.
	 * The finally block closes the streams only after the object has been read.
	 */
	public Object readDataFromFile(String fileName)
	{
		Logger.debug(FileManager.class.getName(), "readObject", "fileName = " + fileName, 0);
		try
		{
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			return ois.readObject();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeStreams();
		}
		return null;
	}

	/**
	 * Returns the result of compress, or false when anything throws.
	 */
	public synchronized boolean saveBitmap(String fileName, Bitmap data)
	{
		boolean ret = true;
		Logger.debug(FileManager.class.getName(), "writeBitmap", "fileName = " + fileName, 0);
		try
		{
			// A name with a path is stored as a hash of the full name followed by the last path
			// segment; a plain name such as "12.png" is kept as it is.
			String[] parts= fileName.split("/");
	        // For example, "img/a/logo.png" is stored as "<hash>_logo.png", so URLs ending in the
	        // same file name get separate files.
	        String rSFileName = (fileName.indexOf('/') < 0 ? "" : Integer.toHexString(fileName.hashCode()) + "_") + parts[parts.length-1];
			
			fos = context.openFileOutput(rSFileName, Context.MODE_PRIVATE);
			// PNG is lossless, so the quality argument of 90 does not change the output.
			ret = data.compress(Bitmap.CompressFormat.PNG, 90, fos);

			System.out.println(fileName +" : "+ ret);
		}
		catch (Exception e)
		{
			System.out.println("file exception : "+ fileName);
			ret = false;
			Logger.debug(FileManager.class.getName(), "writeBitmap", "exception = " + ExceptionUtils.convertToString(e), 0);
		}
		finally
		{
			closeStreams();
		}
		return ret;
	}

	/**
	 * Must use the same naming as saveBitmap. Returns null when the file is missing
	 * or cannot be decoded; errors are swallowed.
	 */
	public synchronized Bitmap readBitmap(String fileName)
	{
		Logger.debug(FileManager.class.getName(), "readBitmap", "fileName = " + fileName, 0);
		Bitmap bitmap = null;
		try
		{
			String[] parts= fileName.split("/");
	        String rSFileName = (fileName.indexOf('/') < 0 ? "" : Integer.toHexString(fileName.hashCode()) + "_") + parts[parts.length-1];
			fis = context.openFileInput(rSFileName);
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
			// ARGB_8888.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(fis, null, opt);
			
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeStreams();
		}
		return bitmap;
	}

	/**
	 * Each stream is closed in its own try, so one failing close does not stop the rest.
	 */
	public void closeStreams()
	{
		Logger.debug("closing streams");
		try
		{
			if(fos != null)
			fos.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			if(oos != null)
			oos.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			if(fis != null)
			fis.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			if(ois != null)
			ois.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			if(bis != null)
			bis.close();
		}
		catch (Exception e)
		{
		}
	}
}
