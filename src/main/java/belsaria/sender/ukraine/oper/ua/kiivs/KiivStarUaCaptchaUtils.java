/*
 * Supplies the captcha image address and request headers for the second operator's gateway. It
 * passes ACaptchaUtils a new KiivStarUaSender built from the same context.
 */
package belsaria.sender.ukraine.oper.ua.kiivs;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

import org.apache.http.client.methods.HttpGet;

public class KiivStarUaCaptchaUtils extends ACaptchaUtils {

	/**
	 * The address ends in an open mid= parameter, ready for a captcha id to follow.
	 */
	final static String targetURL = "http://smsgate.kyivstar.ua/_sms/captcha/?mid=";

	public KiivStarUaCaptchaUtils(Context context) {
		super(new KiivStarUaSender(context));
	}

	@Override
	protected String getTargetUrl() {
		return targetURL;
	}

	@Override
	protected void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet) {
		httpGet.setHeader("Host", "smsgate.kyivstar.ua");
		httpGet.setHeader("User-Agent",
				"Mozilla/5.0 (X11; U; Linux i686; lv-LV; rv:1.9.2.8) Gecko/20100723 Ubuntu/10.04 (lucid) Firefox/3.6.8");
		httpGet.setHeader("Accept", "application/x-www-form-urlencoded");
		httpGet.setHeader("Accept-Language", "en-US");
		httpGet.setHeader("Connection", "keep-alive");
	}

}
