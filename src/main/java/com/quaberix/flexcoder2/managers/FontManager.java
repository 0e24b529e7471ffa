/*
 * Loads Typeface objects by name and caches them in a map keyed by that name. A lookup tries, in
 * order: bundled assets under fonts/ as .ttf, then as .otf, then the app's files directory as
 * .ttf, then as .otf. It stops at the first one that loads.
 */
package com.quaberix.flexcoder2.managers;

import android.content.Context;
import android.graphics.Typeface;

import com.quaberix.flexcoder2.activities.DynamicActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontManager
{
	
	public static FontManager		instance;
	public Map<String, Typeface>	mFonts;
	

	private Context					context;
	/**
	 * Each construction replaces the static instance and starts with an empty cache.
	 */
	public FontManager(Context context)
	{
		this.context = context;
		instance = this;
		mFonts = new HashMap();
	}

	public Typeface getFont(String fontName)
	{
		Typeface tf = null;
		if (fontName != null)
		{
			// Only the text before the first semicolon names the font, so "Title;12" and "Title"
			// share one cache entry.
			String[] nameParts = fontName.split(";");
			if (mFonts.containsKey(nameParts[0]))
			{
				tf = mFonts.get(nameParts[0]);
			}
			else
			{
				// Try bundled assets first, then files in the app's files directory
				try
				{
					tf = Typeface.createFromAsset(DynamicActivity.instance.getAssets(), "fonts/" + nameParts[0] + ".ttf");
					try
					{
						mFonts.put(nameParts[0], tf);
						return tf;
					}
					catch (Exception e)
					{
					}
				}
				catch (Exception er)
				{
					
				}
				try
				{
					tf = Typeface.createFromAsset(DynamicActivity.instance.getAssets(), "fonts/" + nameParts[0] + ".otf");
					try
					{
						mFonts.put(nameParts[0], tf);
						return tf;
					}
					catch (Exception e)
					{
					}
				}
				catch (Exception er)
				{
					
				}
				try
				{

					tf = Typeface.createFromFile(context.getFilesDir().getPath() + File.separator + nameParts[0] + ".ttf");
					try
					{
						mFonts.put(nameParts[0], tf);
						return tf;
					}
					catch (Exception e)
					{
					}
				}
				catch (Exception er)
				{
					
				}
				try
				{

					// If this last attempt also throws, tf is still null. Null is then returned
					// without caching, so the next call searches again.
					tf = Typeface.createFromFile(context.getFilesDir().getPath() + File.separator + nameParts[0] + ".otf");
					mFonts.put(nameParts[0], tf);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
				}
			}
		}
		return tf;
	}
}
