package com.privolix.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public class TextResourceReader 
{
	/**
	 * Reads a raw resource whole, as UTF-8 text.
	 */
	public static String readTextFileFromResource(Context context, int resourceId) 
	{
		InputStream stream = context.getResources().openRawResource(resourceId);
		// "\\A" matches only at the start, so the one token is the whole stream.
		Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
