/*
 * Base for shooter-style viewers that read a level of objects from a raw resource or a file by
 * index, either on the caller's thread or on a new one. The parsed objects are kept in a list, and
 * their bitmaps come from a cache filled on first use. load stores the surface and derives scale
 * factors against a 480 by 320 reference, plus minimum velocity steps. destroy releases the cached
 * bitmaps and the objects.
 */
package com.galnorex.lite.pet.view.shmup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnorex.lite.pet.view.DrawableManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractShmupViewer extends DrawableManager {
	public class JSON_KEYS {
		public static final String GOOD_OBJECT_COUNT = "GOOD_OBJECT_COUNT";
		public static final String OBJECTS_ARRAY = "OBJECTS_ARRAY";
	}
	
	protected static final float MAX_SECONDS_PER_SCREEN = 5f;

	protected HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
	protected ShmupResourceProvider resourceProvider = null;

	protected Rect surfaceRect = new Rect();
	protected float density = 1f;

	protected float xScale = 1;
	protected float yScale = 1;

	protected ArrayList<ShmupObject> objects = new ArrayList<ShmupObject>();
	protected int goodObjectCount = 0;
	
	protected File[] shmupFiles = null;
	protected int[] shmupFileRawIds = null;
	
	protected float xVelocityDeltaAbsMin = 1f;
	protected float yVelocityDeltaAbsMin = 1f;
	
	protected AbstractShmupViewer (Context context, ShmupResourceProvider resourceProvider, int[] shmupFileRawIds) {
		super(context);
		this.resourceProvider = resourceProvider;
		this.shmupFileRawIds = shmupFileRawIds;
	}

	protected AbstractShmupViewer (Context context, ShmupResourceProvider resourceProvider, File[] shmupFiles) {
		super(context);
		this.resourceProvider = resourceProvider;
		this.shmupFiles = shmupFiles;
	}
	
	/**
	 * Bitmaps are cached by generic id, so objects sharing an id share one bitmap loaded once.
	 */
	protected Bitmap getBitmap (ShmupObject object) {
		String genericBitmapId = object.getGenericBitmapId();
		Bitmap bitmap = bitmapMap.get(genericBitmapId);
		if (bitmap == null) {
			bitmap = loadBitmap(resourceProvider.getRDrawableId(genericBitmapId));
			bitmapMap.put(genericBitmapId, bitmap);
		}
		return bitmap;
	}
	
	@Override
	public void load (Rect surfaceRect, float density) {
		this.surfaceRect = surfaceRect;
		this.density = density;

		// A 960 by 640 surface gives scales of 2 on both axes.
		xScale = surfaceRect.width() / 480f;
		yScale = surfaceRect.height() / 320f;
		
		// Each minimum is one 150th of that dimension, so width 960 gives 6.4.
		xVelocityDeltaAbsMin = surfaceRect.width() / 150f;
		yVelocityDeltaAbsMin = surfaceRect.height() / 150f;
	}

	/**
	 * With threaded set, loading runs on a new thread and this method returns before the objects
	 * are added.
	 */
	protected void loadObjects (final int fileIndex, boolean threaded) {
		if (threaded) {
			Thread t = new Thread () {
				public void run () {
					loadObjects(fileIndex);
				}
			};
			t.start();
		}
		else {
			loadObjects (fileIndex);
		}
	}
	
	/**
	 * Synchronized, so concurrent loads run one after another. Raw resource ids are tried before
	 * files, and an index beyond both arrays loads nothing.
	 */
	synchronized private void loadObjects (int fileIndex){ 
		InputStream is = null;
		try {
			if ((shmupFileRawIds != null) && (fileIndex < shmupFileRawIds.length))
				is = context.getResources().openRawResource(shmupFileRawIds[fileIndex]);
			else if ((shmupFiles != null) && (fileIndex < shmupFiles.length))
				is = new FileInputStream (shmupFiles[fileIndex]);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (is != null) {
			loadObjects (is);
		}
	}

	private void loadObjects (InputStream is) {
		BufferedInputStream bis = null;
		try {
			try {
				bis = new BufferedInputStream(is);
				StringBuffer buffer = new StringBuffer();
				// Each byte becomes one char, so the text is read as single-byte characters.
				int character = bis.read();
				while (character != -1) {
					buffer.append((char)character);
					character = bis.read();
				}
				bis.close();

				JSONObject mainObject = new JSONObject(buffer.toString());
				// Each load overwrites the good object count.
				goodObjectCount = mainObject.getInt(JSON_KEYS.GOOD_OBJECT_COUNT);
				
				JSONArray shmupArray = mainObject.getJSONArray(JSON_KEYS.OBJECTS_ARRAY);
				for (int i = 0; i < shmupArray.length(); i++) {
					ShmupObject shmupObject = new ShmupObject(shmupArray.getJSONObject(i));
					// Objects are appended, so earlier loads stay in the list, and an error
					// partway through keeps the objects already added.
					objects.add(shmupObject);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (bis != null)
					bis.close();
				is.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy () {
		// Each cached bitmap is recycled before the map is cleared, so the next getBitmap call
		// loads it again.
		Iterator<Bitmap> iterator = bitmapMap.values().iterator();
		while (iterator.hasNext())
			recycle (iterator.next());
		bitmapMap.clear();
		
		objects.clear();
	}
}
