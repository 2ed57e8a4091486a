/*
 * Reads app-wide settings from the raw resource R.raw.app, whose id the override hands to the
 * PropertiesUtils base, and exposes typed lookups alongside fixed feature flags.
 */
package belsaria.sender.freesmsmainapp.utils;

import android.content.Context;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.oper.x.PropertiesUtils;

public class SenderProperties extends PropertiesUtils
{	
	public static final Boolean sendWithoutCaptcha = false;
	public static final Boolean showAds = true;
	public static final Boolean saveSolvedCaptchas = false;
	
	public SenderProperties(Context context)
	{
		super(context);
	}
	
	public Integer getDefaultOpCodesIndex()
	{	
		return getIntProperty("appDefaultOperatorCode");
	}
	
	public Boolean isMuslim()
    {
	    return getBooleanProperty("isMuslim");
    }
	
	@Override
	protected int getResourcesInputStreamId()
	{
		return R.raw.app;
	}
}
