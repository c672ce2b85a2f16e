package org.json.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A JSON object. Key value pairs are unordered. This class supports the java.util.Map interface.
 */
public class c_2 extends HashMap implements Map, b_2 {
	/**
	 * Keeps the serialized form of this map subclass stable for Java serialization.
	 */
	private static final long serialVersionUID = -503443796854799292L;

	/**
	 * Encode the specified map into a JSON string.
	 * @param map the map to encode
	 * @return "null" if the input map is null, or a JSON encoded string otherwise.
	 */
	public static String a(Map map) {
		// A null map encodes to the text null, not to an empty object.
		if(map == null)
			return "null";
		
		StringBuffer sb = new StringBuffer();
		// Puts a comma before every entry except the first.
		boolean first = true;
		Iterator iter=map.entrySet().iterator();
		
		sb.append('{');
		while(iter.hasNext()){
			if(first)
				first = false;
			else
				sb.append(',');
			
			Map.Entry entry=(Map.Entry)iter.next();
			// Keys are turned into strings with String.valueOf, so a null key arrives as "null".
			// Entries appear in the map's iteration order.
			a(String.valueOf(entry.getKey()), entry.getValue(), sb);
		}
		sb.append('}');
		return sb.toString();
	}

	@Override
	public String a() {
		return a(this);
	}
	
	/**
	 * The returned string is not used by the caller; what counts is the text appended to sb.
	 */
	private static String a(String key, Object value, StringBuffer sb) {
		sb.append('\"');
		if(key == null) {
			sb.append("null");
		} else {
			d_2.a(key, sb);
		}
		sb.append('\"').append(':');

		sb.append(d_2.a(value));

		return sb.toString();
	}

	@Override
	public String toString(){
		return a();
	}

}
