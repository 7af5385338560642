/*
 * Wraps an ArrayList so that each call is synchronized on the instance. get never throws for a bad
 * index: it falls back to the last element, or returns null when the list is empty.
 */
package com.galnorex.lite.pet.control.util;

import java.util.ArrayList;

public class SafeArray<TYPE>
{
	private ArrayList<TYPE> array = null;
	
	public SafeArray()
	{
		array = new ArrayList<TYPE>();
	}
	
	public SafeArray(int capacity)
	{
		array = new ArrayList<TYPE>(capacity);
	}
	
	public synchronized void add(int location, TYPE object)
	{
		array.add(location, object);
	}
	
	public synchronized void add(TYPE object)
	{
		array.add(object);
	}
	
	/**
	 * For example, with three elements, get(7) and get(-1) both return the third element.
	 */
	public synchronized TYPE get(int index)
	{
		TYPE object = null;
		try
		{
			object = array.get(index);
		}
		catch (IndexOutOfBoundsException e)
		{
			if (!array.isEmpty())
			{
				object = array.get(array.size()-1);
			}
		}
		return object;
	}
	
	public synchronized void remove(TYPE object)
	{
		array.remove(object);
	}
	
	public synchronized boolean isEmpty()
	{
		return array.isEmpty();
	}

	public synchronized int size()
	{
		return array.size();
	}
}
