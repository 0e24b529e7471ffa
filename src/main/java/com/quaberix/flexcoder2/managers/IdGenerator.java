/*
 * Hands out integer ids per id type, where each type is an index into two arrays of 500 slots. For
 * each type, maxIds holds the highest id seen. allIds maps each known id to itself or, after a
 * clash, to the id that replaced it. Callers can register ids through getNewIdIfExist, which
 * renumbers duplicates, and then translate old ids through getNewIdIfChange.
 */
package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.tools.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;

public class IdGenerator
{
	/**
	 * These values index maxIds and allIds. Any type outside 0 to 499 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int								GENERATOR_PAGE						= 1;
	public static int								GENERATOR_OBJECT					= 2;
	public static int								GENERATOR_EVENT						= 3;
	public static int								GENERATOR_ACTION					= 4;
	public static int								GENERATOR_WSMP						= 5;
	public static int								GENERATOR_RESOURCE					= 6;
	public static int								GENERATOR_CSS						= 7;
	public static int								GENERATOR_LISTITEM					= 8;
	public static int								GENERATOR_TABLE						= 9;
	public static int								GENERATOR_DATASOURCE				= 10;
	public static int								GENERATOR_ITEM_PROPERTY				= 11;

	private static IdGenerator						sInstance							= null;
	public static synchronized IdGenerator getInstance()
	{
		if (Utilities.isNull(sInstance))
		{
			sInstance = new IdGenerator();
		}
		return sInstance;
	}

	public static synchronized void destroyInstance()
	{
		sInstance = null;
		Utilities._null(sInstance);
	}

	public int[]									maxIds								= new int[500];
	public Hashtable[]								allIds								= new Hashtable[maxIds.length];

	private IdGenerator()
	{
		for (int i = 0; i < maxIds.length; i++)
		{
			maxIds[i] = 0;
			allIds[i] = new Hashtable();
		}
	}

	/**
	 * Returns one more than the highest id of the type and records it. For example, with a max of
	 * 5 it returns 6.
	 */
	public int getNewId(int idType)
	{
		maxIds[idType] = maxIds[idType] + 1;
		setMaxId(idType, maxIds[idType]);
		return maxIds[idType];
	}

	/**
	 * Example: with id 5 already known for a type whose max is 5, the call returns 6 and maps 5 to
	 * 6. An unknown id is registered as itself and returned unchanged.
	 */
	public int getNewIdIfExist(int idType, int idValue)
	{

		if (isExist(idType, idValue))
		{
			int generatedId = getNewId(idType);
			allIds[idType].put(idValue, generatedId);
			return generatedId;
		}
		setMaxId(idType, idValue);
		return idValue;
	}

	public void setMaxId(int idType, int idValue)
	{
		allIds[idType].put(idValue, idValue);
		if (maxIds[idType] < idValue)
		{
			maxIds[idType] = idValue;
		}
	}

	public boolean isExist(int idType, int idValue)
	{
		Hashtable table = allIds[idType];
		if (table != null)
			return table.containsKey(idValue);
		else
			return false;
	}

	/**
	 * Returns the replacement recorded for idValue, or idValue itself when there is none.
	 */
	public int getNewIdIfChange(int idType, int idValue)
	{
		Hashtable table = allIds[idType];

		if (table != null)
		{

			if (table.containsKey(idValue))
			{
				return (Integer) table.get(idValue);
			}
			else
			{
				return idValue;
			}
		}
		return idValue;
	}

	/**
	 * Maps every known id back to itself. Recorded replacements are dropped, but the ids stay
	 * registered.
	 */
	public void clearDifferenceItemIds(int idType)
	{
		Hashtable table = allIds[idType];
		if (table != null)
		{
			Enumeration keys = table.keys();
			while (keys.hasMoreElements())
			{
				int key = (Integer) keys.nextElement();
				table.put(key, key);
			}
		}
	}

	/**
	 * With the max at -1, the next getNewId for this type returns 0.
	 */
	public void clearAllItemIds(int idType)
	{
		allIds[idType] = new Hashtable();
		maxIds[idType] = -1;
	}

	public void updateUsedWebJsonDataModelId(int tempObjectID)
	{
		setMaxId(GENERATOR_OBJECT, tempObjectID);
	}
}
