/*
 * Plain holder; every value, numbers included, is kept as unchecked text.
 */
package com.solmeLia.lib.classes;

/**
 * The user's body data as the settings screens show and store it.
 */
public class UserBase {
	public String sex;
	public String height;
	public String weight;
	public String strideLength;
	public String unit;
}
