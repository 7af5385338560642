/*
 * Describes one configurable game object that can be built from explicit values, copied from
 * another object or read from JSON, and can be written back to JSON. The flags on its type decide
 * which optional values are read and written alongside the common ones. Spawn point and radii are
 * kept unscaled; init multiplies them by screen ratios into the live position and radius fields,
 * sets per-type motion values and marks the object INITIALIZED.
 */
package com.galnorex.lite.pet.view.shmup;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class ShmupObject {
	
	/**
	 * Key names shared by the JSON constructor and toJSONObject, so renaming one stops previously
	 * written JSON from being read back.
	 */
	private class JSON_KEYS {
		private static final String OBJECT_TYPE = "TYPE";
		private static final String IS_GOOD = "IS_GOOD";
		private static final String IMAGE_ID = "IMAGE_ID";
		private static final String BULLET_IMAGE_ID = "BULLET_IMAGE_ID";
		private static final String X = "X";
		private static final String Y = "Y";
		private static final String X_RADIUS = "X_RADIUS";
		private static final String Y_RADIUS = "Y_RADIUS";
		private static final String INTENSITY = "INTENSITY";

	}
	
	/**
	 * The one-argument constructor leaves all three flags false, so IDLE, LINEAR and
	 * ACTIVATOR_SEEKER_LINEAR carry only the common JSON fields.
	 */
	public enum ShmupObjectType {
		IDLE("I"),
		LINEAR("L"),
		PATTERN_COSINE(true, false, false, "H"),
		PATTERN_SINE(true, false, false, "V"),
		PATTERN_CIRCLE(true, false, false, "C"),
		PATTERN_DIAGONAL_SINE(true, false, false, "D"),
		PATTERN_SEMI_CIRCLE(true, false, false, "c"),
		PATTERN_ASTROID(true, false, false, "A"),
		PATTERN_FADING(false, false, true, "F"),
		EMITTER_SEMI_CIRCLE(false, true, true, "E"),
		ACTIVATOR_SEEKER_LINEAR("B");
		
		public boolean requiresRadius = false;
		public boolean requiresBulletImage = false;
		public boolean requiresIntensity = false;
		public String abbreviation = "";
		
		private ShmupObjectType(String _abbreviation) {
			abbreviation = _abbreviation;
		}
		
		private ShmupObjectType(boolean _requiresRadius, boolean _requiresBulletImage, boolean _requiresIntensity, String _abbreviation) {
			requiresRadius = _requiresRadius;
			requiresBulletImage = _requiresBulletImage;
			requiresIntensity = _requiresIntensity;
			abbreviation = _abbreviation;
		}
	}
	

	//Fields that represent the start and current state of this Object
	public ShmupObjectType type = ShmupObjectType.IDLE;
	public Bitmap bitmap = null;
	public float x = 0, y = 0;
	public float xSpawn = 0, ySpawn = 0;
	public float xVelocity = 0;
	public float yVelocity = 0;
	public float xRadius = 0, yRadius = 0;
	/**
	 * These unscaled values are what JSON stores; xRadius, yRadius, xSpawn and ySpawn are derived
	 * from them in init.
	 */
	public float xUnscaledRadius = 0, yUnscaledRadius = 0;
	public float xUnscaledSpawn = 0, yUnscaledSpawn = 0;
	public int alpha = 255;
	private String bulletBitmapId = null;
	public int spawnIterations = 0;
	public int spawnCountPerIteration = 0;
	public int spawnIterationDelayFrames = 0;
	public float angle = 0;
	public float delta = 0;
	public float intensity = 1;
	
	public boolean isGood = true;
	private String genericBitmapId = null;
	
	public enum ShmupObjectState {
		UNINITIALIZED,
		INITIALIZED,
		SEEKING_PLAYER_CHARACTER,
		GONE
	}
	public ShmupObjectState state = ShmupObjectState.UNINITIALIZED;
	
	public ShmupObject(ShmupObjectType _type, String _bitmapId, boolean _isGood) {
		type = _type;
		isGood = _isGood;
		genericBitmapId = _bitmapId;
	}
	
	//copy constructor
	public ShmupObject(ShmupObject _obj) {
		this.isGood = _obj.isGood;
		this.type = _obj.type;
		this.bitmap = _obj.bitmap;
		this.genericBitmapId = _obj.getGenericBitmapId();
		this.bulletBitmapId = _obj.getBulletBitmapId();
		
		this.xUnscaledSpawn = _obj.xUnscaledSpawn;
		this.yUnscaledSpawn = _obj.yUnscaledSpawn;
		this.xUnscaledRadius = _obj.xUnscaledRadius;
		this.yUnscaledRadius = _obj.yUnscaledRadius;
		this.xVelocity = _obj.xVelocity;
		this.yVelocity = _obj.yVelocity;
		this.intensity = _obj.intensity;
		this.spawnIterations = _obj.spawnIterations;
		this.spawnIterationDelayFrames = _obj.spawnIterationDelayFrames;
		this.spawnCountPerIteration = _obj.spawnCountPerIteration;
	}
	
	/**
	 * The type is parsed with valueOf, so JSON must hold the constant's name such as
	 * "PATTERN_SINE", not its abbreviation. If that part fails, type stays IDLE and the second
	 * block reads nothing extra.
	 */
	public ShmupObject(JSONObject _JSONObj){
		
		//configure the generic object: all objects require these
		try {
			type = ShmupObjectType.valueOf(_JSONObj.getString(JSON_KEYS.OBJECT_TYPE).trim());
			isGood = _JSONObj.getBoolean(JSON_KEYS.IS_GOOD);
			genericBitmapId = _JSONObj.getString(JSON_KEYS.IMAGE_ID).trim();
			xUnscaledSpawn = (float)_JSONObj.getDouble(JSON_KEYS.X);
			yUnscaledSpawn = (float)_JSONObj.getDouble(JSON_KEYS.Y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//configure parameters specific to the object's type
		try {
			if (type.requiresBulletImage) {
				bulletBitmapId = _JSONObj.getString(JSON_KEYS.BULLET_IMAGE_ID).trim();
			}
			if (type.requiresIntensity) {
				intensity = (float)_JSONObj.getDouble(JSON_KEYS.INTENSITY);
			}
			if (type.requiresRadius) {
				xUnscaledRadius = (float)_JSONObj.getDouble(JSON_KEYS.X_RADIUS);
				yUnscaledRadius = (float)_JSONObj.getDouble(JSON_KEYS.Y_RADIUS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ShmupObject(ShmupObjectType _type, String _bitmapId, boolean _isGood, float _intensity) {
		this(_type, _bitmapId, _isGood);
		intensity = _intensity;
	}
	
	public ShmupObject(ShmupObjectType _type, String _bitmapId, boolean _isGood, float _xSpawn, float _ySpawn, float _horizRadius, float _vertRadius)
	{
		this(_type, _bitmapId, _isGood);
		xUnscaledSpawn = _xSpawn;
		yUnscaledSpawn = _ySpawn;
		xUnscaledRadius = _horizRadius;
		yUnscaledRadius = _vertRadius;
	}
	
	public ShmupObject(ShmupObjectType _type, String _bitmapId, String _bulletBitmapId, boolean _isGood, float _intensity) {
		this(_type, _bitmapId, _isGood, _intensity);
		bulletBitmapId = _bulletBitmapId;
	}
	
	/**
	 * Converts this ShmupObject into a JSONObject
	 * @param _xScale The horizontal scale the x spawn position is divided by
	 * @param _yScale The vertical scale the y spawn position is divided by
	 * @return the JSONObject representation of this ShmupObject
	 * @throws Exception if a value cannot be stored in the JSONObject
	 */
	public JSONObject toJSONObject(float _xScale, float _yScale) throws Exception {

		JSONObject objJSON = new JSONObject();
		
		//all types have these params
		objJSON.put(JSON_KEYS.OBJECT_TYPE, this.type.name());
		objJSON.put(JSON_KEYS.IS_GOOD, this.isGood);
		objJSON.put(JSON_KEYS.IMAGE_ID, this.genericBitmapId);
		// Only the spawn point is divided by the scale; radii below are written unscaled. For
		// example, xUnscaledSpawn 200 with _xScale 2 writes 100. A zero scale gives an infinite or
		// NaN value, which JSONObject.put rejects with an exception.
		objJSON.put(JSON_KEYS.X, this.xUnscaledSpawn / _xScale);
		objJSON.put(JSON_KEYS.Y, this.yUnscaledSpawn / _yScale);
		
		//different types may require different information
		if (type.requiresBulletImage) {
			objJSON.put(JSON_KEYS.BULLET_IMAGE_ID, this.bulletBitmapId);
		}
		if (type.requiresIntensity) {
			objJSON.put(JSON_KEYS.INTENSITY, this.intensity);
		}
		if (type.requiresRadius) {
			objJSON.put(JSON_KEYS.X_RADIUS, this.xUnscaledRadius);
			objJSON.put(JSON_KEYS.Y_RADIUS, this.yUnscaledRadius);
		}
		
		//return this object as a JSON object
		return objJSON;
		
	}
	
	/**
	 * Each call restarts the object from its spawn point. For example, xUnscaledSpawn 0.5 with
	 * ratio 1080 gives x 540, and xSpawn keeps 540 as the origin.
	 */
	public void init(float _xScaleRatio, float _yScaleRatio){
		x = xUnscaledSpawn * _xScaleRatio;
		y = yUnscaledSpawn * _yScaleRatio;
		xSpawn = x;
		ySpawn = y;
		xRadius = xUnscaledRadius * _xScaleRatio;
		yRadius = yUnscaledRadius * _yScaleRatio;
		
		switch(type) {
		case PATTERN_FADING:
			// With intensity 2, delta becomes 10.
			delta = 5.0F * intensity;
			break;
		case EMITTER_SEMI_CIRCLE:
			spawnIterations = 5;
			// The cast truncates, so intensity 3.7 gives 3 per iteration and anything below 1
			// gives 0.
			spawnCountPerIteration = (int) intensity;
			spawnIterationDelayFrames = 0;
			break;
		default:
			break;
		}
		// Reset here so a re-initialized object starts fully opaque with no accumulated angle.
		alpha = 255;
		angle = 0;
		state = ShmupObjectState.INITIALIZED;
	}
	
	public String getGenericBitmapId(){
		return this.genericBitmapId;
	}
	
	/**
	 * Null unless set by a constructor or JSON; JSON objects only read it when the type has
	 * requiresBulletImage.
	 */
	public String getBulletBitmapId(){
		return this.bulletBitmapId;
	}
}
