/*
 * Reads typed values from an org.json object, returning a caller-supplied default whenever a read
 * fails, and maps a response's "status" string to a StorageStatus. getStatus compares through
 * isEqual, so matching ignores case and surrounding whitespace, and a null object, missing key or
 * unmatched value gives ERROR.
 */
package com.galnorex.lite.pet.model.cloud;

import com.galnorex.pet.model.StorageResources;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil
{
	public static int getInt(JSONObject object, String key, int defaultValue)
	{
		try
		{
			// Any exception, whether a missing key, a value of another type or a null object, is
			// swallowed and the default is returned.
			defaultValue = object.getInt(key);
		}
		catch (Exception e)
		{
		}
		
		return defaultValue;
	}
	
	public static String getString(JSONObject object, String key, String defaultValue)
	{
		try
		{
			defaultValue = object.getString(key);
		}
		catch (Exception e)
		{
		}
		
		return defaultValue;
	}
	
	public static boolean getBoolean(JSONObject object, String key, boolean defaultValue)
	{
		try
		{
			defaultValue = object.getBoolean(key);
		}
		catch (Exception e)
		{
		}
		
		return defaultValue;
	}
	
	public static float getFloat(JSONObject object, String key, float defaultValue)
	{
		try
		{
			// The number is read as a double and narrowed to float, so precision can be lost.
			defaultValue = (float) object.getDouble(key);
		}
		catch (Exception e)
		{
		}
		
		return defaultValue;
	}
	
	public static long getLong(JSONObject object, String key, long defaultValue)
	{
		try
		{
			defaultValue = object.getLong(key);
		}
		catch (Exception e)
		{
		}
		
		return defaultValue;
	}
	
	public static StorageResources.StorageStatus getStatus(JSONObject restoreDataJSON)
    {   
        if (restoreDataJSON == null) return StorageResources.StorageStatus.ERROR;
        
        try
        {   
            String status = restoreDataJSON.getString("status");
            // If OK's jsonValue were "ok", a status of " Ok " would match here, because both sides
            // are trimmed and lower-cased.
            if (isEqual(status, StorageResources.StorageStatus.OK.jsonValue))
            {   
                return StorageResources.StorageStatus.OK;
            }
            else if (isEqual(status, StorageResources.StorageStatus.NO_DATA.jsonValue))
            {   
                return StorageResources.StorageStatus.NO_DATA;
            }    
        }
        catch (JSONException e)
        {   
            e.printStackTrace();
        }
        
        return StorageResources.StorageStatus.ERROR;
    }
	
	public static boolean isEqual(String a, String b)
	{
		// A null on either side counts as unequal.
		if ((a == null) || (b == null)) return false;
		
		a = a.trim().toLowerCase();
		b = b.trim().toLowerCase();
		
		return a.equals(b);
	}
}
