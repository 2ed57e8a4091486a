/*
 * Loads java.util.Properties from the raw resource whose id the subclass returns, inside this
 * constructor. The subclass's getResourcesInputStreamId therefore runs before the subclass's own
 * fields are set, so it can't depend on them. A read failure is logged and leaves the properties
 * empty.
 */
package belsaria.sender.freesmsmainapp.oper.x;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

/**
 * Reads java.util.Properties from the raw resource that the subclass names.
 */
public abstract class PropertiesUtils
{
	private final Properties properties = new Properties();

	public PropertiesUtils(Context context)
	{
		try (InputStream is = context.getResources().openRawResource(getResourcesInputStreamId()))
		{
			properties.load(is);
		}
		catch (IOException e)
		{
			ExceptionsUtils.handleException(e);
		}
	}

	protected abstract int getResourcesInputStreamId();

	/**
	 * @return <code>null</code> if the key is absent
	 */
	public Integer getIntProperty(String key)
	{
		String value = properties.getProperty(key);
		// A value that isn't a whole number throws NumberFormatException.
		return value == null ? null : Integer.valueOf(value.trim());
	}

	public Boolean getBooleanProperty(String key)
	{
		// An absent key gives false, and so does any value other than "true" in any case.
		return Boolean.valueOf(properties.getProperty(key, "false").trim());
	}
}
