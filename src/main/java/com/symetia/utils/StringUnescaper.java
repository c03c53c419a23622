package com.symetia.utils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Turns Java-style backslash escapes into the characters they stand for.
 */
public final class StringUnescaper {
	/**
	 * Returns null for null input or on a write error.
	 */
	public static String unescape(String toDecode) {
		String temp = null;
		if (toDecode != null) {
			try {
				StringWriter writer = new StringWriter(toDecode.length());
				unescapeInto(writer, toDecode);
				temp = writer.toString();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return temp;
	}

	private static void unescapeInto(Writer out, String str) throws IOException {
		if (str != null) {
		int sz;
		sz = str.length();
		StringBuffer unicode = new StringBuffer(4);
		boolean hadSlash = false;
		boolean inUnicode = false;

		for (int i = 0; i < sz; i++) {
			char ch = str.charAt(i);
			if (inUnicode) {
				unicode.append(ch);
				if (unicode.length() == 4) {
					// unicode now contains the four hex digits
					// which represents our unicode character
					try {
						// If the four characters are not hex, the buffer is not reset, so every
						// later character is appended and also ignored.
						int value = Integer.parseInt(unicode.toString(), 16);
						out.write((char) value);
						unicode.setLength(0);
						inUnicode = false;
						hadSlash = false;
					} catch (Exception nfe) {
						// malformed hex digits are ignored
					}
				}
				continue;
			}
			if (hadSlash) {
				hadSlash = false;
				switch (ch) {
				case '\\':
					out.write('\\');
					break;
				case '\'':
					out.write('\'');
					break;
				case '\"':
					out.write('"');
					break;
				case 'r':
					out.write('\r');
					break;
				case 'f':
					out.write('\f');
					break;
				case 't':
					out.write('\t');
					break;
				case 'n':
					out.write('\n');
					break;
				case 'b':
					out.write('\b');
					break;
				case 'u': {
					// uh-oh, we're in unicode country....
					inUnicode = true;
					break;
				}
				// Unknown escapes keep the character without the backslash, e.g. "\q" becomes "q".
				default:
					out.write(ch);
					break;
				}
				continue;
			} else if (ch == '\\') {
				hadSlash = true;
				continue;
			}
			out.write(ch);
		}
		if (hadSlash) {
			// then we're in the weird case of a \ at the end of the
			// string, let's output it anyway.
			out.write('\\');
		}
		}
	}
}
