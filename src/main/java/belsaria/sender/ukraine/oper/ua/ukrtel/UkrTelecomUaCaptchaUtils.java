package belsaria.sender.ukraine.oper.ua.ukrtel;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Captcha image fetch for 3mob.ua; the page's img src is a path on the site whose file name is the captcha id.
 */
public class UkrTelecomUaCaptchaUtils extends ACaptchaUtils {

	/**
	 * Only the site root, with no path: per the class comment, the image's path and id come from
	 * the page.
	 */
	final static String targetURL = "http://3mob.ua";

	public UkrTelecomUaCaptchaUtils(Context context) {
		super(new UkrTelecomUaSender(context));
	}

	@Override
	protected String getTargetUrl() {
		return targetURL;
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		httpGet.setHeader("Host", "3mob.ua");
		httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
		httpGet.setHeader("Referer", sender.getTargetUrl());
	}

}
