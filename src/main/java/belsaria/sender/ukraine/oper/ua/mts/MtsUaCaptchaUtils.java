package belsaria.sender.ukraine.oper.ua.mts;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Captcha image fetch for the mts.ua form; the page's img src is a path on the site.
 */
public class MtsUaCaptchaUtils extends ACaptchaUtils {

	/**
	 * Only the site root, with no path: per the class comment, the image's path comes from the
	 * page.
	 */
	final static String targetURL = "http://www.mts.ua";

	public MtsUaCaptchaUtils(Context context) {
		super(new MtsUaSender(context));
	}

	@Override
	protected String getTargetUrl() {
		return targetURL;
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		httpGet.setHeader("Host", "www.mts.ua");
		httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
		httpGet.setHeader("Referer", sender.getTargetUrl());
	}

}
