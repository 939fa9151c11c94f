/*
 * Singleton translation store: key=value lines from the asset language_<code>.txt fill a default
 * dictionary, and lookups check the downloaded dictionary before it. The language comes from the
 * saved preference, else the device locale; setLanguage saves a changed language when preferences
 * exist and reloads the default dictionary. Until initialize or setLanguage runs, the dictionary
 * is empty and lookups return the key. Hungarian and English collators are created on first use.
 */
package hu.elmeno.icontrall.util;

import android.content.SharedPreferences;

import hu.elmeno.icontrall.framework.IContrallApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageProperties implements ILanguageProperties {

	/**
	 * Both are built together by createCollators on the first call of either getter.
	 */
	private Collator	collatorHU, collatorEN;

	private static LanguageProperties instance = new LanguageProperties();

	private static String				currentLanguage		= null;
	private static Object				synchObject			= new Object();
	private static Map<String, String>	defaultDictionary	= new HashMap<String, String>();
	private static Map<String, String>	downloadedDictionary = new HashMap<String, String>();
	private static boolean isInitialized                = false;

	private LanguageProperties() {
	}

	public static LanguageProperties instance() {
		return instance;
	}

	/**
	 * Returns the message string by key. If there is no string message, it returns
	 * the key itself.
	 */
	public String getMessage(String key) {
		return getMessage(key, true);
	}

	/**
	 * Returns message by key. If no message found, it returns key.
	 */
	public String getMessage(String key, boolean fallbackToKeyIfNoValue) {
		// Order: the key with the mobilalkalmazas. prefix, then the bare key, each checked
		// downloaded before default; "<br/>" becomes a line break. When neither is found the key
		// itself is returned. Example: with only "title=A<br/>B" loaded, getMessage("title")
		// returns "A\nB".
		String msg = getMessagePrivate("mobilalkalmazas." + key);
		if (msg != null) {
			return msg.replaceAll("<br/>", "\n");
		}

        msg = getMessagePrivate(key);
        if (msg != null) {
            return msg.replaceAll("<br/>", "\n");
        }

		if (!fallbackToKeyIfNoValue) {
			return key;
		}
		msg = getMessagePrivate("mobilalkalmazas." + key);
		if (msg != null) {
			return msg.replaceAll("<br/>", "\n");
		}

        msg = getMessagePrivate(key);
        if (msg != null) {
            return msg.replaceAll("<br/>", "\n");
        }

		return key;
	}

	/**
	 * A downloaded entry overrides a default one with the same key; null means neither map has it.
	 */
	public String getMessagePrivate(String key) {

		String msg = downloadedDictionary.get(key);
		if (msg != null) {
			return msg;
		} else {
			msg = defaultDictionary.get(key);
			if (msg != null) {
				return msg;
			}
		}
		return null;

	}

	/**
	 * Returns the first message sting, that starts with 'prefix' and ends with 'suffix'.
	 * If no message found, it returns prefix + suffix
	 */
	public String getMessage(String prefix, String suffix) {

		String msg = getFirstMessage(prefix, suffix, downloadedDictionary);
		if (msg == null) {
			msg = getFirstMessage(prefix, suffix, defaultDictionary);
		}
		if (msg == null) {
			msg = prefix + suffix;
		}
		return msg;

	}

	/**
	 * Returns the first match in HashMap iteration order, which is undefined, so with several
	 * matches any of them may be returned.
	 */
	private String getFirstMessage(String prefix, String suffix, Map<String, String> dict) {
		String actKey;
		for (Iterator<String> it = dict.keySet().iterator(); it.hasNext();) {
			actKey = it.next();
			if (actKey.startsWith(prefix)
					&& actKey.endsWith(suffix)) {
				return dict.get(actKey);
			}
		}
		return null;
	}

	/**
	 * Get the subfixes for the prefix
	 */
	public List<String> getSubfixesForPrefix(String prefix) {
		List<String> downLoaded = getSubfixesForPrefix(prefix, downloadedDictionary);
		List<String> defaultList = getSubfixesForPrefix(prefix, defaultDictionary);
		String actString;
		for (Iterator<String> it = defaultList.iterator(); it.hasNext();) {
			actString = it.next();
			if (downLoaded.indexOf(actString) < 0) {
				downLoaded.add(actString);
			}
		}
		return downLoaded;
	}

	private static List<String> getSubfixesForPrefix(String prefix, Map<String, String> dict) {
		List<String> retLst = new ArrayList<String>();
		for (Iterator<String> it = dict.keySet().iterator(); it.hasNext();) {
			String actKey = it.next();
			if (actKey != null && actKey.startsWith(prefix)) {
				retLst.add(actKey.substring(prefix.length()));
			}
		}
		return retLst;
	}

	/**
	 * currentLanguage is cleared after being resolved so setLanguage sees a change and loads the
	 * dictionary; isInitialized makes later calls no-ops. Example: a saved "de" loads
	 * language_de.txt.
	 */
	public static void initialize () {
        if (!isInitialized) {
            isInitialized = true;
            instance().getLanguage();
            String lang = currentLanguage;
            currentLanguage = null;
            instance().setLanguage(lang);
        }
    }

	/**
	 * Runs under synchObject; the current language is a no-op. commit saves synchronously before
	 * the reload. language must not be null.
	 */
	public void setLanguage(String language) {
        System.out.println("setlanguage");
		synchronized (synchObject) {
			if (!language.equals(currentLanguage)) {
                System.out.println("setting language from: " + currentLanguage);
                if (ICSharedPreferences.getSettingsPreferences(IContrallApplication.getAppContext()) != null) {
                    SharedPreferences.Editor edit = ICSharedPreferences.getSettingsPreferences(IContrallApplication.getAppContext()).edit();
                    edit.putString("language", language);
                    edit.commit();
                }
				currentLanguage = language;
				loadDefaultDictionaryFromFileSystem();
				System.out.println("current language now is: " + currentLanguage);
			}

		}
	}

	/**
	 * Resolved once and cached: the saved "language" value, else the locale's three-letter code
	 * mapped to en, de, hu, es, it or fr (others give en), and "hu" when preferences are
	 * unavailable. Example: "fra" gives "fr".
	 */
	public String getLanguage() {
        if (currentLanguage == null) {
            SharedPreferences prefs = ICSharedPreferences.getSettingsPreferences(IContrallApplication.getAppContext());
            if (prefs != null) {
                currentLanguage = prefs.getString("language", null);
                System.out.println("getlang: "+currentLanguage);
                if ( currentLanguage == null ) {
                    String curLang = Locale.getDefault().getISO3Language();
                    if ( curLang.equals("eng") ) currentLanguage = "en";
                    else if ( curLang.equals("ger") || curLang.equals("deu")) currentLanguage = "de";
                    else if ( curLang.equals("hun") ) currentLanguage = "hu";
                    else if ( curLang.equals("spa") ) currentLanguage = "es";
                    else if ( curLang.equals("ita") ) currentLanguage = "it";
                    else if ( curLang.equals("fre") || curLang.equals("fra") ) currentLanguage = "fr";
                    else currentLanguage = "en";
                }
                System.out.println("getlang2: "+currentLanguage);
            } else {
                System.out.print("SharedPreferences null, set default lang to hu");
                currentLanguage = "hu";
            }
        }
        return currentLanguage;
	}

	/**
	 * Example: "en" reads assets/language_en.txt through ResourceUtil.
	 */
	private static void loadDefaultDictionaryFromFileSystem() {
		InputStream is = null;
		try {
			// The new dictionary is filled before it replaces the old one, so readers never see it
			// half filled. If the asset is missing or reading fails, the exception is printed and
			// the old dictionary stays.
			HashMap<String, String> dictionary = new HashMap<String, String>();
			is = ResourceUtil.getResource("language_"+ currentLanguage + ".txt");
			inputStreamReadToMap(is, "defaultDictionary " + currentLanguage, dictionary);
			defaultDictionary = dictionary;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Each line is split at its first '=', so values may contain '='; lines without '=' or
	 * starting with it are skipped, and later duplicates overwrite. Example: "a=b=c" stores key a,
	 * value "b=c". Decoding uses the platform default charset, and the caller closes the stream.
	 */
	public static void inputStreamReadToMap(InputStream is,
			String language, Map<String, String> dict) throws Exception {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		String line = reader.readLine();
		int actId = 0;
		while (line != null) {
			actId++;
			int p = line.indexOf('=');
			if (p > 0) {
				String key = line.substring(0, p);
				String value = line.substring(p + 1);
				dict.put(key, value);
			}

			if (actId % 1000 == 0) {
                System.out.println("loaded " + actId + " lines for " + language);
			}
			line = reader.readLine();
		}

	}

	/**
	 * If the rule string fails to parse, the Hungarian collator falls back to the device locale's
	 * collator.
	 */
	private void createCollators() {
		try {
			collatorHU = new RuleBasedCollator(
					" < _ < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 < a,A < \u00e1,\u00c1 < b,B < c,C < cs,Cs < d,D < dz,Dz < dzs,Dzs < e,E < \u00e9,\u00c9 < f,F < g,G < gy,Gy < h,H < i,I < \u00ed,\u00cd < j,J < k,K < l,L < ly,Ly < m,M < n,N < ny,Ny < o,O < \u00f3,\u00d3 < \u00f6,\u00d6 < \u0151,\u0150 < p,P < q,Q < r,R < s,S < sz,Sz < t,T < ty,Ty < u,U < \u00fa,\u00da < v,V < w,W < x,X < y,Y < z,Z < zs,Zs ");
		} catch (ParseException e) {
			collatorHU = Collator.getInstance(Locale.getDefault());
		}
		collatorEN = Collator.getInstance(Locale.ENGLISH);
	}

	public Collator getCollatorHU() {
		if (collatorHU == null) {
			createCollators();
		}
		return collatorHU;
	}

	public Collator getCollatorEN() {
		if (collatorEN == null) {
			createCollators();
		}
		return collatorEN;
	}
}
