/*
 * Builds the form-encoded body that sends an SMS through the operator's web form, and supplies the
 * target URL, cookie domain, raw resource id and the activities for captcha entry and send
 * results. prepareRequest pads the operator code to three digits, reformats the number as
 * XXX-XX-XX and URL-encodes the text. When a captcha is given, it also appends the captcha id, the
 * typed answer and the session cookies. Reply parsing is delegated to UkrTelecomUaUtils, which the
 * constructor installs in the inherited utils field.
 */
package belsaria.sender.ukraine.oper.ua.ukrtel;

import android.app.Activity;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.ukraine.R;
import belsaria.sender.ukraine.activity.stub.UkrTelecomUaGetCaptchaActivity;
import belsaria.sender.ukraine.activity.stub.UkrTelecomUaSendResultFail;
import belsaria.sender.ukraine.activity.stub.UkrTelecomUaSendResultOk;
import belsaria.sender.ukraine.oper.ua.ASenderUa;

public class UkrTelecomUaSender extends ASenderUa {

	static private final String targetURL = "http://3mob.ua/application/index/sms";
	static private final String domain = "3mob.ua";

	public UkrTelecomUaSender(Context context) {
		super(context);
		// Setting the inherited utils field here makes response and captcha parsing use this
		// site's page patterns rather than a generic parser.
		utils = new UkrTelecomUaUtils(context);
	}

	@Override
	protected String prepareRequest(final String operatorCode, final String number, final String smsText,
			final Captcha captcha) {
		String urlParameters = "";
		StringBuilder builder = new StringBuilder();

		try {
			Utils commonUtils = Utils.getInstance();
			// The coding flag is "2" when the text contains Russian letters and "0" otherwise.
			String coding = commonUtils.hasRussianLetters(smsText) ? "2" : "0";

			// смс-тексты также чуток изменены, для вставки новой строки
			// используется (r n)
			String textToSend = commonUtils.change_NSpecialSymbolsTo_R_N(smsText);
			String smsTextEncoded = URLEncoder.encode(textToSend, "UTF-8");

			// Because && binds tighter than ||, the default "91" is used when the code is null or
			// its length is neither 2 nor 3; for example "9" and "0912" both become "91".
			String codeFormattedNew = (operatorCode == null) || (operatorCode.length() != 2) && (operatorCode.length() != 3) ? "91"
					: operatorCode;

			// Two-digit codes get a leading zero, so "91" becomes "091", while three-digit codes
			// pass unchanged.
			codeFormattedNew = (codeFormattedNew.length() == 2) ? ("0" + codeFormattedNew) : codeFormattedNew;

			// number is sent as XXX-XX-XX built from its last seven digits
			int length = number.length();
			String numberFormattedNew = number;
			if (length >= 7) {
				// Example: "0911234567" has length 10, giving substrings 3..6 "123", 6..8 "45" and
				// 8..10 "67", so the result is "123-45-67"; numbers shorter than seven characters
				// are sent as they are.
				numberFormattedNew = number.substring(length - 7, length - 4) + "-" + number.substring(length - 4, length - 2) + "-" + number.substring(length - 2);
			}

			builder.append("coding=").append(coding).append("&");
			builder.append("code=").append(codeFormattedNew).append("&");
			builder.append("phone=").append(numberFormattedNew).append("&");
			builder.append("text=").append(smsTextEncoded).append("&");
			// The captcha id and the typed answer are only sent when a captcha was fetched; the
			// brackets in the field names are URL-encoded.
			if (captcha != null) {
				builder.append(URLEncoder.encode("captcha[id]", "UTF-8")).append("=").append(captcha.getDeCapture()).append("&");
				builder.append(URLEncoder.encode("captcha[input]", "UTF-8")).append("=").append(captcha.getCapture()).append("&");
			}

			builder.append("send=").append(URLEncoder.encode("Відправити", "UTF-8"));

			// The captcha's cookies are appended as extra parameters after the send field, so the
			// server can tie the answer to the session that produced the image.
			if (captcha != null) {
				String cookiesString = captcha.getCookiesAsString();
				builder.append("&").append(cookiesString);
			}

			urlParameters = builder.toString();

		} catch (UnsupportedEncodingException e) {
			ExceptionsUtils.handleException(e);
		}

		return urlParameters;
	}

	@Override
	public String getTargetUrl() {
		return targetURL;
	}

	@Override
	public Activity getGetCaptchaActivity() {
		return new UkrTelecomUaGetCaptchaActivity();
	}

	@Override
	public Activity getSendResultFail() {
		return new UkrTelecomUaSendResultFail();
	}

	@Override
	public Activity getSendResultOk() {
		return new UkrTelecomUaSendResultOk();
	}

	@Override
	protected int getResourcesInputStreamId() {
		return R.raw.ukrt_ua;
	}

	@Override
	public String getDomain() {
		return domain;
	}
}
