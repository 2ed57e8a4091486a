/*
 * Loads intertelecom.ua captchas: the common ACaptchaUtils flow fetches the form page through an
 * InterTelecomUaSender, and this class adds the image address and browser-like headers. The image
 * request also carries the page's cookies, so the picture matches the session the later post uses.
 */
package belsaria.sender.ukraine.oper.ua.inter;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Captcha image fetch for intertelecom.ua; the image belongs to the page's session cookie.
 */
public class InterTelecomUaCaptchaUtils extends ACaptchaUtils {

	/**
	 * The image address is this prefix followed by the captcha path that the page gave.
	 */
	final static String targetURL = "http://www.intertelecom.ua/ru/sendsms/captcha";

	public InterTelecomUaCaptchaUtils(Context context) {
		// Each instance gets its own sender, built from the context.
		super(new InterTelecomUaSender(context));
	}

	@Override
	protected String getTargetUrl() {
		return targetURL;
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		// Browser-like headers, with the form page as the referrer.
		httpGet.setHeader("Host", "www.intertelecom.ua");
		httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
		httpGet.setHeader("Referer", sender.getTargetUrl());
	}

}
