/*
 * Byte sizes of float and short values, for native buffer arithmetic.
 */
package com.privolix.saraswati_4d;

public class Constants 
{
	public static final int BYTES_PER_FLOAT = 4;
	public static final int BYTES_PER_SHORT = 2;	
}
