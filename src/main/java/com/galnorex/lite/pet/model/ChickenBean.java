/*
 * Declares an empty model class with no fields or methods.
 */
package com.galnorex.lite.pet.model;

public class ChickenBean
{
}
