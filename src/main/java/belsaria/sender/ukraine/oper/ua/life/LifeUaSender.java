/*
 * Builds the form-encoded body for the life.com.ua free SMS page and supplies the operator's URL,
 * domain, raw resource and result screens to the shared ASenderUa flow. LifeUaUtils, installed by
 * the constructor, reads the reply. The page URL and the send URL are the same address.
 */
package belsaria.sender.ukraine.oper.ua.life;

import android.app.Activity;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.ukraine.R;
import belsaria.sender.ukraine.activity.stub.LifeUaGetCaptchaActivity;
import belsaria.sender.ukraine.activity.stub.LifeUaSendResultFail;
import belsaria.sender.ukraine.activity.stub.LifeUaSendResultOk;
import belsaria.sender.ukraine.oper.ua.ASenderUa;

public class LifeUaSender extends ASenderUa {

	private static final String domain = "life.com.ua";
	private static final String targetURL = "https://www.life.com.ua/sms/smsFree.html";

	public LifeUaSender(Context context) {
		super(context);
		// LifeUaUtils reads the reply; its analyzeResponse reports success without reading the
		// body when it is told the response was redirected.
		utils = new LifeUaUtils(context);
		this.checkResponseForRedirection = true;
	}

	@Override
	public String getTargetUrl() {
		return targetURL;
	}

	@Override
	public String getTargetUrlSendSms() {
		return getTargetUrl();
	}

	@Override
	protected String prepareRequest(String code, String number, String text, Captcha postFormResultCaptcha) {
		// Is assigned only after every field is appended, so if UTF-8 encoding throws the method
		// returns "" rather than a half-built body.
		String result = "";
		StringBuilder urlParamtersBuf = new StringBuilder();
		try {

			String textToSend = Utils.getInstance().change_NSpecialSymbolsTo_R_N(text);
			text = URLEncoder.encode(textToSend, "UTF-8");

			// Any prefix that is not two or three characters long, null included, falls back to
			// "63". A one-digit "5" therefore becomes "63" and then "063".
			if (code == null || !(code.length() == 2 || code.length() == 3)) {
				code = "63";
			}

			// A two-digit prefix gets a leading zero, so "67" is sent as "067", while "067" passes
			// through unchanged.
			if (code.length() == 2) {
				code = "0" + code;
			}

			urlParamtersBuf.append("smsNumberPrefix=").append(code).append("&");

			urlParamtersBuf.append("smsNumber=").append(number).append("&");

			urlParamtersBuf.append("promotionTextObj.id=8").append("&");

			urlParamtersBuf.append("text=").append(text).append("&");

			urlParamtersBuf.append("signature=").append("").append("&");

			// The antibot field is sent only when a captcha answer exists; without one the body
			// goes straight from signature to save.
			if (postFormResultCaptcha != null) {

				urlParamtersBuf.append("antibot=").append(postFormResultCaptcha.getCapture()).append("&");
			}

			String value = URLEncoder.encode("Відправити SMS", "UTF-8");
			urlParamtersBuf.append("save=").append(value);

			// Any extra pairs carried in the captcha's url are appended after the fixed fields
			// without being encoded.
			String url = postFormResultCaptcha != null ? postFormResultCaptcha.getUrl() : null;

			if (url != null) {
				urlParamtersBuf.append("&").append(url);
			}

			result = urlParamtersBuf.toString();
		} catch (UnsupportedEncodingException e) {
			ExceptionsUtils.handleException(e);
		}
		return result;
	}

	@Override
	public Activity getGetCaptchaActivity() {
		return new LifeUaGetCaptchaActivity();
	}

	@Override
	public Activity getSendResultFail() {
		return new LifeUaSendResultFail();
	}

	@Override
	public Activity getSendResultOk() {
		return new LifeUaSendResultOk();
	}

	@Override
	protected int getResourcesInputStreamId() {
		return R.raw.life_ua;
	}

	@Override
	public String getDomain() {
		return domain;
	}

}
