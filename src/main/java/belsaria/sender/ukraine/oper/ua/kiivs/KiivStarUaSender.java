/*
 * Describes the second operator's gateway, with an init address returned as the target URL, a
 * separate send address, its domain and its result activities. It also builds the form body, which
 * is UTF-8 url-encoded and flags whether the text holds Russian letters. Parsing of replies and
 * extraction of the captcha id live in KiivStarUaUtils, which is stored in the inherited utils
 * field.
 */
package belsaria.sender.ukraine.oper.ua.kiivs;

import android.app.Activity;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.ukraine.R;
import belsaria.sender.ukraine.activity.stub.KiivStarUaGetCaptchaActivity;
import belsaria.sender.ukraine.activity.stub.KiivStarUaSendResultFail;
import belsaria.sender.ukraine.activity.stub.KiivStarUaSendResultOk;
import belsaria.sender.ukraine.oper.ua.ASenderUa;

public class KiivStarUaSender extends ASenderUa {
	/**
	 * getTargetUrl returns this init address, while the message itself goes to targetSendSms.
	 */
	private final static String targetURL = "http://smsgate.kyivstar.ua/_sms/ajax/?action=init&callback=jsonCallback&lang=ru";
	private final static String targetSendSms = "http://www.kyivstar.ua/_ajax/sms/?action=send";
	private final static String domain = "smsgate.kyivstar.ua";

	public KiivStarUaSender(Context context) {
		super(context);
		utils = new KiivStarUaUtils(context);
	}

	@Override
	public String getTargetUrlSendSms() {
		return targetSendSms;
	}
	
	@Override
	protected String prepareRequest(String operatorCode, String number,	String smsText, Captcha captcha) {
		String response = "";
		StringBuilder builder = new StringBuilder();
		try {
			// The cyrillic flag is decided on the raw text, before url-encoding turns its letters
			// into escapes.
			String cyrillic = "0";
			if (Utils.getInstance().hasRussianLetters(smsText)) {
				cyrillic = "1";
			}
			smsText = URLEncoder.encode(smsText, "UTF-8");
			
			// A null or wrongly sized code defaults to 67, and a two-digit code gets a leading
			// zero, so "50" becomes "050". The code goes in its own field, not in front of the
			// number.
			if (operatorCode == null || (operatorCode.length() != 2 && operatorCode.length() != 3)) {
				operatorCode = "67";
			}
			
			if (operatorCode.length() == 2) {
				operatorCode = "0" + operatorCode;
			}

			builder.append("code=").append(operatorCode).append("&");
			builder.append("phone=").append(number).append("&");
			builder.append("message=").append(smsText).append("&");
			builder.append("is_cyrillic=").append(cyrillic).append("&");
			
			// Both the typed answer and the captcha id are sent as mid. With no captcha neither is
			// sent, and the body then ends with a trailing '&'.
			if (captcha != null) {
				builder.append("captcha=")
						.append(captcha.getCapture()).append("&");
				builder.append("mid=")
						.append(captcha.getDeCapture());
			}
			response = builder.toString();
		} catch (UnsupportedEncodingException e) {
			ExceptionsUtils.handleException(e);
		}
		return response;
	}

	@Override
	public String getTargetUrl() {
		return targetURL;
	}

	@Override
	public Activity getGetCaptchaActivity() {
		return new KiivStarUaGetCaptchaActivity();
	}

	@Override
	public Activity getSendResultFail() {
		return new KiivStarUaSendResultFail();
	}

	@Override
	public Activity getSendResultOk() {
		return new KiivStarUaSendResultOk();
	}

	@Override
	protected int getResourcesInputStreamId() {
		return R.raw.kiiv_ua;
	}

	@Override
	public String getDomain() {
		return domain;
	}
}
