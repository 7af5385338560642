/*
 * Holds a set of weather values as doubles: a level for cloud, wind, star, rain, fog and smog, and
 * a speed for cloud, wind and rain. Each value is read and written through its own getter and
 * setter, with no range checks and no values derived from others. print writes all nine values on
 * one line to standard error.
 */
package com.galnorex.lite.pet.model;

public class AtmosphereBean
{
	public static enum Season
	{
		fall,
		winter,
		spring,
		summer
	}

	/**
	 * The setters store levels exactly as given and never clamp them, so callers must keep values
	 * in whatever range they expect.
	 */
	private double cloudLevel;
	private double windLevel;
	private double starLevel;

	private double rainLevel;

	private double fogLevel;
	private double smogLevel;

	private double cloudSpeed;
	private double windSpeed;
	private double rainSpeed;

	public double getCloudLevel()
	{
		return cloudLevel;
	}

	public void setCloudLevel(double cloudLevel)
	{
		this.cloudLevel = cloudLevel;
	}

	public double getWindLevel()
	{
		return windLevel;
	}

	public void setWindLevel(double windLevel)
	{
		this.windLevel = windLevel;
	}

	public double getStarLevel()
	{
		return starLevel;
	}

	public void setStarLevel(double starLevel)
	{
		this.starLevel = starLevel;
	}

	public double getRainLevel()
	{
		return rainLevel;
	}

	public void setRainLevel(double rainLevel)
	{
		this.rainLevel = rainLevel;
	}

	public double getFogLevel()
	{
		return fogLevel;
	}

	public void setFogLevel(double fogLevel)
	{
		this.fogLevel = fogLevel;
	}

	public double getSmogLevel()
	{
		return smogLevel;
	}

	public void setSmogLevel(double smogLevel)
	{
		this.smogLevel = smogLevel;
	}

	public double getCloudSpeed()
	{
		return cloudSpeed;
	}

	public void setCloudSpeed(double cloudSpeed)
	{
		this.cloudSpeed = cloudSpeed;
	}

	public double getWindSpeed()
	{
		return windSpeed;
	}

	public void setWindSpeed(double windSpeed)
	{
		this.windSpeed = windSpeed;
	}

	public double getRainSpeed()
	{
		return rainSpeed;
	}

	public void setRainSpeed(double rainSpeed)
	{
		this.rainSpeed = rainSpeed;
	}

	public void print()
	{
		// The output names cloud, wind and rain, each followed by its speed, then star, fog and
		// smog.
		System.err.println("cloud: " + getCloudLevel() + " cloudSpeed: "
				+ getCloudSpeed() + " wind: " + getWindLevel() + " windSpeed: "
				+ getWindSpeed() + " rain: " + getRainLevel() + " rainSpeed: "
				+ getRainSpeed() + " star: " + getStarLevel() + " fog: "
				+ getFogLevel() + " smog: " + getSmogLevel());
	}
}
