package hu.elmeno.icontrall.util;

import java.util.List;

/**
 * Localized string lookup with fallbacks, plus selection of the current language.
 */
public interface ILanguageProperties {

	/**
	 * Returns the message string by key. If there is no string message, it returns
	 * the key itself.
	 */
	public String getMessage(String key);
	
	/**
	 * Returns the first message sting, that starts with 'prefix' and ends with 'suffix'.
	 * If no message found, it returns prefix + suffix
	 */
	public String getMessage(String prefix, String suffix);
	
	/**
	 * Returns message by key. If no message found, it returns key.
	 */
	public String getMessage(String key, boolean fallbackToKeyIfNoValue);
	
	
	/**
	 * Get the subfixes for the prefix
	 */
	public List<String> getSubfixesForPrefix(String prefix);

	public void setLanguage(String language);

	public String getLanguage();
	
}
