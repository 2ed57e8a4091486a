package belsaria.sender.freesmsmainapp.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils
{
	private static final Utils instance = new Utils();

	/**
	 * A tag's attribute: name=value with the value in double quotes, single quotes or none.
	 */
	private static final Pattern attribute = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

	public static Utils getInstance()
	{
		return instance;
	}

	public boolean hasRussianLetters(String text)
	{
		for (char c : text.toCharArray())
		{
			// Only letters count: digits or signs in the Cyrillic block don't.
			if (Character.isLetter(c) && Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CYRILLIC) return true;
		}
		return false;
	}

	/**
	 * @return the text with every line break as \r\n
	 */
	public String change_NSpecialSymbolsTo_R_N(String text)
	{
		// \r\n is matched first, so it isn't doubled: "a\nb\r\nc" gives "a\r\nb\r\nc".
		return text.replaceAll("\r\n|\r|\n", "\r\n");
	}

	/**
	 * Splits key=value pairs at the delimiter, each pair at its first '='; keeps their order.
	 */
	public Map<String, String> parsePairsUrl(String pairs, String delimiter)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String pair : pairs.split(Pattern.quote(delimiter)))
		{
			// Empty pieces such as the gap in "a=1&&b=2" are skipped.
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			// "flag" gives flag with an empty value, and "x=a=b" gives x with "a=b". A repeated
			// key takes the later value but keeps its first position.
			result.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return result;
	}

	/**
	 * @return the attributes of the tag on the line, the first of each name
	 */
	public Map<String, String> parsePairs(String line)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		Matcher matcher = attribute.matcher(line);
		while (matcher.find())
		{
			String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
			// A repeated attribute keeps its first value.
			if (!result.containsKey(matcher.group(1))) result.put(matcher.group(1), value);
		}
		return result;
	}
}
