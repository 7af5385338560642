/*
 * Holds a polygon as two arrays of coordinates and a point-in-polygon test.
 */
package com.galnorex.lite.pet.view.components;

public class MathUtil
{
	public static class Polygon
	{
		/**
		 * Coordinates at the same index form one vertex; the arrays must be the same length.
		 */
		public float[] polygonXCoords = null;
		public float[] polygonYCoords = null;
	}

	// Ray casting: the point is inside when an odd number of edges cross to its left.
	public static boolean contains(float x, float y, Polygon polygon)
	{
		boolean isInside = false;

		if (polygon != null)
		{
			float[] polygonXCoords = polygon.polygonXCoords;
			float[] polygonYCoords = polygon.polygonYCoords;

			// Null or mismatched arrays make the result false.
			if ((polygonXCoords != null) && (polygonYCoords != null) && (polygonXCoords.length == polygonYCoords.length))
			{
				// j trails i, and it starts at the last vertex so the closing edge is tested too.
				for (int i = 0, polygonCount = polygonXCoords.length, j = polygonCount - 1; i < polygonCount; j = i++)
				{
					// The strict and non-strict bounds stop a vertex from counting twice and keep
					// the division away from zero. For a square (0,0) (2,0) (2,2) (0,2) and the
					// point (1,1), only the edge at x=0 lies to the left, so the point is inside.
					if ((((polygonYCoords[i] < y) && (polygonYCoords[j] >= y)) || ((polygonYCoords[j] < y) && (polygonYCoords[i] >= y))) &&
						(polygonXCoords[i] +
							(y - polygonYCoords[i]) / (polygonYCoords[j] - polygonYCoords[i]) * (polygonXCoords[j] - polygonXCoords[i]) < x))
					{
						isInside = !isInside;
					}
				}
			}
		}
		return isInside;
	}
}
