/*
 * Supplies the life:) captcha image address and the request headers for fetching it, building its
 * base class with a LifeUaSender so the request can name that sender's form page.
 */
package belsaria.sender.ukraine.oper.ua.life;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

/**
 * Captcha image fetch for the life.com.ua form; the image belongs to the page's session cookie.
 */
public class LifeUaCaptchaUtils extends ACaptchaUtils {

	final static String targetURL = "https://www.life.com.ua/sms/captcha.png";

	public LifeUaCaptchaUtils(Context context) {
		super(new LifeUaSender(context));
	}

	@Override
	protected String getTargetUrl() {
		return targetURL;
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		httpGet.setHeader("Host", "www.life.com.ua");
		// A desktop Firefox User-Agent, so the request looks like one from a desktop browser.
		httpGet.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
		// The Referer names the sender's own page, as a browser does after loading the form.
		httpGet.setHeader("Referer", sender.getTargetUrl());
	}

}
