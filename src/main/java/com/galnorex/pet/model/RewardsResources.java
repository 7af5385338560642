/*
 * Holds two shared string constants: a JSON key and a request-parameter name.
 */
package com.galnorex.pet.model;

public class RewardsResources
{
	static public final String JSON_KEY_MULTIPLIER = "MULTIPLIER";
	static public final String REQUEST_PARAMETER_UDID = "udid";
}
