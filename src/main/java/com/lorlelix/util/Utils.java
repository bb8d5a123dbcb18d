package com.lorlelix.util;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copies in 1 KB chunks until end of stream. Any exception stops it and is rethrown unchecked, and neither
	 * stream is closed.
	 */
	public static void CopyStream(InputStream in, OutputStream out)
	{
		try{
			final byte[] buffer = new byte[1024];
			int lengthRead;
			while ((lengthRead = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, lengthRead);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
