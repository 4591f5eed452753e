/*
 * Builds SLF4J-style log text by replacing each "{}" anchor in a pattern with the next argument,
 * in order. format walks the pattern once, copying the text between anchors into a buffer and
 * handing each argument to appendObject, which renders null, plain objects and every primitive or
 * object array type. A backslash before "{}" makes it literal, while a double backslash keeps one
 * backslash and still substitutes. A trailing Throwable argument is carried in the result only
 * when the pattern runs out of anchors before the arguments run out.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Formats messages in the format used by SLF4J.
 *
 */
public final class MessageFormatter
{
	
	/**
	 * Converts value of the argument to String
	 * @param messagePattern The message pattern that contains place holders for parameters.
	 * @param args the arguments whose string representation should be converted
	 * @return the message with formatted values
	 */
	public static final FormattingTuple format(String messagePattern, Object[] args) {
		Throwable throwable;
	    int j;
	    // With null or empty arguments there is no throwable candidate.
	    if(args == null || args.length == 0)
	        throwable = null;
	    else
	    {
	        Object lastEntry = args[args.length - 1];
	        if(lastEntry instanceof Throwable)
	            throwable = (Throwable)lastEntry;
	        else
	            throwable = null;
	    }
	    // A null pattern gives a tuple whose message is null.
	    if(messagePattern == null)
	        return new FormattingTuple(null, args, throwable);
	    // Null arguments leave the pattern as is; an empty array instead goes through the loop,
	    // which breaks at once and copies the whole pattern.
	    if(args == null)
	        return new FormattingTuple(messagePattern);
	    StringBuffer sbuf = new StringBuffer(messagePattern.length() + 50);
	    // L marks the start of pattern text not yet copied, and i is the index of the next
	    // argument to place.
	    int L = 0;
	    int i = 0;
	    do
	    {
	    	if(i >= args.length)
	            break;
	        j = messagePattern.indexOf("{}", L);
	        // No anchor left: if nothing was copied yet the pattern is returned unchanged,
	        // otherwise the remaining text is appended; any arguments left over are not printed.
	        if(j == -1)
	            if(L == 0)
	                return new FormattingTuple(messagePattern, args, throwable);
	            else
	                return new FormattingTuple(sbuf.append(messagePattern.substring(L, messagePattern.length())).toString(), args, throwable);
	        // 92 is the backslash character. Example: "a \{} b" with argument x gives "a {} b",
	        // and the argument stays for the next anchor; "a \\{}" gives "a \x".
	        boolean escaped = j != 0 && messagePattern.charAt(j - 1) == 92;
	        if(escaped)
	        {
	        	boolean  doubleEscaped = j >= 2 && messagePattern.charAt(j - 2) == 92;
	            if(!doubleEscaped)
	            {
	                // Cancels the i++ below, because an escaped anchor consumes no argument.
	                i--;
	                sbuf.append(messagePattern.substring(L, j - 1));
	                sbuf.append('{');
	                L = j + 1;
	            } else
	            {
	                sbuf.append(messagePattern.substring(L, j - 1));
	                // Each top-level argument gets a fresh map, so cycle tracking starts empty per
	                // argument.
	                appendObject(sbuf, args[i], new HashMap());
	                L = j + 2;
	            }
	        } else
	        {
	            sbuf.append(messagePattern.substring(L, j));
	            appendObject(sbuf, args[i], new HashMap());
	            L = j + 2;
	        }
	        i++;
	    } while(true);
	    // Only reached through the break, once i equals args.length; the rest of the pattern,
	    // including any anchors left unfilled, is copied literally.
	    sbuf.append(messagePattern.substring(L, messagePattern.length()));
	    if(i < args.length - 1)
	        return new FormattingTuple(sbuf.toString(), args, throwable);
	    else
	        return new FormattingTuple(sbuf.toString(), args, null);
	}

	private static void appendObject(StringBuffer buffer, Object object, Map map) {
		if (object == null) {
			buffer.append("null");
		} else {
			if (!object.getClass().isArray()) {
				// A failing toString() is reported to standard error and replaced by a marker, so
				// one bad argument cannot abort formatting.
				try {
					buffer.append(object.toString());
				} catch (Throwable t) {
					System.err
							.println("SLF4J: Failed toString() invocation on an object of type ["
									+ object.getClass().getName() + "]");
					t.printStackTrace();
					buffer.append("[FAILED toString()]");
				}
			} else {
				if (object instanceof boolean[]) {
					appendBooleanArray(buffer, (boolean[])object);
				} else if (object instanceof byte[]) {
					appendByteArray(buffer, (byte[])object);
				} else if (object instanceof char[]) {
					appendCharArray(buffer, (char[])object);
				} else if (object instanceof short[]) {
					appendShortArray(buffer, (short[])object);
				} else if (object instanceof int[]) {
					appendIntArray(buffer, (int[])object);
				} else if (object instanceof long[]) {
					appendLongArray(buffer, (long[])object);
				} else if (object instanceof float[]) {
					appendFloatArray(buffer, (float[])object);
				} else if (object instanceof double[]) {
					appendDoubleArray(buffer, (double[])object);
				} else {
					appendObjectArray(buffer, (Object[])object, map);
				}
				return;
			}
		}
	}

	private static void appendObjectArray(StringBuffer buffer, Object objs[],
			Map map) {
		buffer.append('[');
		// The map holds the arrays on the current nesting path, so an array that contains itself
		// prints "..." instead of recursing forever: Object[] a = {1, a} gives "[1, [...]]".
		if (!map.containsKey(objs)) {
			map.put(objs, null);
			int len = objs.length;
			for (int i = 0; i < len; i++) {
				appendObject(buffer, objs[i], map);
				if (i != len - 1)
					buffer.append(", ");
			}

			// Removing the array once it is printed means the same array repeated side by side is
			// printed in full each time, e.g. {b, b} with b = {7} gives "[[7], [7]]".
			map.remove(objs);
		} else {
			buffer.append("...");
		}
		buffer.append(']');
	}

	/**
	 * Primitive arrays are printed as bracketed, comma-separated elements; an empty array gives
	 * "[]".
	 */
	private static void appendBooleanArray(StringBuffer buffer, boolean booleans[]) {
		buffer.append('[');
		int len = booleans.length;
		for (int i = 0; i < len; i++) {
			buffer.append(booleans[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}

	private static void appendByteArray(StringBuffer buffer, byte bytes[]) {
		buffer.append('[');
		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			// Bytes are appended as signed numbers, so {1, -2} gives "[1, -2]".
			buffer.append(bytes[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}

	private static void appendCharArray(StringBuffer buffer, char chars[]) {
		buffer.append('[');
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			// Chars are appended as characters, not codes, so {'a', 'b'} gives "[a, b]".
			buffer.append(chars[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}

	private static void appendShortArray(StringBuffer buffer, short shorts[]) {
		buffer.append('[');
		int len = shorts.length;
		for (int i = 0; i < len; i++) {
			buffer.append(shorts[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}

	private static void appendIntArray(StringBuffer buffer, int ints[]) {
		buffer.append('[');
		int len = ints.length;
		for (int i = 0; i < len; i++) {
			buffer.append(ints[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}

	private static void appendLongArray(StringBuffer buffer, long longs[]) {
		buffer.append('[');
		int len = longs.length;
		for (int i = 0; i < len; i++) {
			buffer.append(longs[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}

	private static void appendFloatArray(StringBuffer buffer, float floats[]) {
		buffer.append('[');
		int len = floats.length;
		for (int i = 0; i < len; i++) {
			buffer.append(floats[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}

	private static void appendDoubleArray(StringBuffer buffer, double doubles[]) {
		buffer.append('[');
		int len = doubles.length;
		for (int i = 0; i < len; i++) {
			buffer.append(doubles[i]);
			if (i != len - 1)
				buffer.append(", ");
		}

		buffer.append(']');
	}
}
