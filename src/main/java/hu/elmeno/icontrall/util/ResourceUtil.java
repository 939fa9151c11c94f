/*
 * Loads bundled files through the class loader by path prefix, reads streams into strings, and
 * copies string-keyed maps into and out of Bundles. The write methods store the key list under
 * "keysetForMap" and the read methods rebuild the map from that list, so a Bundle must come from
 * the matching write method to be read back.
 */
package hu.elmeno.icontrall.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ResourceUtil {

	public static final String resourcesUrl = "assets/";
	public static final String xmlsUrl = "hu/eqlsoft/otpdirekt/communication/XML/";

	public static InputStream getResource (String key)
	{

		ClassLoader loader = ResourceUtil.class.getClassLoader();
		
		// Returns null when no resource exists at that path.
		return loader.getResourceAsStream(resourcesUrl + key);
	}

    /**
     * Decodes as UTF-8; returns null only if that encoding is unsupported.
     */
    public static BufferedReader getLangResource ( String filename ) {
        ClassLoader loader = ResourceUtil.class.getClassLoader();
        InputStream is = loader.getResourceAsStream(resourcesUrl + filename);
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (inputStreamReader != null) {
            return new BufferedReader(inputStreamReader);
        } else {
            return null;
        }
    }

	public static InputStream getXmlResource (String key)
	{
		ClassLoader loader = ResourceUtil.class.getClassLoader();
		return loader.getResourceAsStream(xmlsUrl + key);
	}

	/**
	 * Every line gets a trailing newline, so "a" and "a\n" both give "a\n"; any read failure
	 * returns null. The stream is not closed here.
	 */
	public static String inputStreamToString (InputStream is) {
		String output;
		try{
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
			String l = reader.readLine();
			while (l != null) {
			sb.append( l + "\n");
			l= reader.readLine();
			}
			output = sb.toString();
		} catch (Exception e) {
			output = null;
		}
		return output;
	}
	
	
	/**
	 * A null or empty map gives a null Bundle rather than an empty one.
	 */
	public static Bundle writeMapToBundle (Map<String, ? extends Parcelable> map )
	{
		Bundle bundle = null;
		if (map!=null && map.size()>0)
		{
			Set<String> keyset = map.keySet();
			bundle = new Bundle();
			for (String key : keyset)
			{
				bundle.putParcelable(key, map.get(key));
			}
			// indicate the keys that were added to the map...
			bundle.putStringArray("keysetForMap", keyset.toArray(new String[keyset.size()]));
		} 
		return bundle;
	}

	public static Bundle writeStringMapToBundle (Map<String, String> map )
	{
		Bundle bundle = null;
		if (map!=null && map.size()>0)
		{
			Set<String> keyset = map.keySet();
			bundle = new Bundle();
			for (String key : keyset)
			{
				bundle.putString(key, map.get(key));
			}
			// indicate the keys that were added to the map...
			bundle.putStringArray("keysetForMap", keyset.toArray(new String[keyset.size()]));
		} 
		return bundle;
	}

	
	/**
	 * bundle must not be null; a Bundle without the key list gives null, and each value is cast to
	 * clazz.
	 */
	@SuppressWarnings("unchecked")
	public static <V extends Parcelable> Map<String, V>  readMapFromBundle(Bundle bundle, Class<V> clazz )
	{
		Map<String, V> map = null;
		String[] keysets = bundle.getStringArray("keysetForMap");
		if (keysets!=null)
		{
			map = new HashMap<String, V>();
			for (String key : keysets)
			{
				map.put(key, clazz.cast(bundle.getParcelable(key)));
			}
		}
		return map;
	}

	public static Map<String, String>  readStringMapFromBundle(Bundle bundle )
	{
		Map<String, String> map = null;
		String[] keysets = bundle.getStringArray("keysetForMap");
		if (keysets!=null)
		{
			map = new HashMap<String, String>();
			for (String key : keysets)
			{
				map.put(key, bundle.getString(key));
			}
		}
		return map;
	}
}
