/*
 * Builds and posts the SMS form for one operator's web page and turns the HTML reply into a
 * SendExecutionResult. prepareRequest produces a windows-1251 url-encoded body, and
 * prepareHttpPost adds browser-like headers. executePost opens the reply stream through the
 * inherited getInputStreamExecutePost and passes it to getResponseForExecutePost, which asks the
 * InterTelecomUaUtils held in the inherited utils field for the message and the success flag. That
 * field is cast back to InterTelecomUaUtils when a fallback message is needed, so the constructor
 * must keep assigning that type.
 */
package belsaria.sender.ukraine.oper.ua.inter;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.ukraine.R;
import belsaria.sender.ukraine.activity.stub.InterTelecomUaGetCaptchaActivity;
import belsaria.sender.ukraine.activity.stub.InterTelecomUaSendResultFail;
import belsaria.sender.ukraine.activity.stub.InterTelecomUaSendResultOk;
import belsaria.sender.ukraine.oper.ua.ASenderUa;

import org.apache.http.client.methods.HttpPost;

public class InterTelecomUaSender extends ASenderUa {
	private final static String targetUrl = "http://www.intertelecom.ua/ru/sendsms";
	private final static String domain = "intertelecom.ua";
	/**
	 * Shared Utils instance from getInstance, used here only to convert newlines in the message
	 * text.
	 */
	private Utils commonUtils;

	public InterTelecomUaSender(Context context) {
		super(context);
		// executePost casts this field to InterTelecomUaUtils to reach unknownResult, so replacing
		// it with another AUtils type would fail there.
		utils = new InterTelecomUaUtils(context);
		commonUtils = Utils.getInstance();
	}

	@Override
	protected String prepareRequest(String operatorCode, String number, String smsText, Captcha captcha) {
		String urlParameters = "";
		StringBuilder builder = new StringBuilder();
		try {
			// Newline handling is applied before the text goes into the body, then the text is
			// URL-encoded in the body's charset, so an '&' or '=' in it stays in the field.
			smsText = commonUtils.change_NSpecialSymbolsTo_R_N(smsText);
			smsText = URLEncoder.encode(smsText, "windows-1251");

			// A null code, or one whose length is not 2 or 3, falls back to 94, and a two-digit
			// code then gets a leading zero. For example, code "5" becomes "94" and then "094",
			// and number 1234567 gives the phone field 0941234567.
			if (operatorCode == null || (operatorCode.length() != 2 && operatorCode.length() != 3)) {
				operatorCode = "94";
			}
			if (operatorCode.length() == 2) {
				operatorCode = "0" + operatorCode;
			}
			number = operatorCode + number;

			builder.append("phone=").append(number).append("&");
			builder.append("msg=").append(smsText).append("&");
			// Without a captcha the captcha_code field is left out entirely, not sent empty.
			if (captcha != null) {
				builder.append("captcha_code=").append(captcha.getCapture()).append("&");
			}
			// tolik is sent with an empty value and js as 1, and submit carries a fixed label
			// string.
			builder.append("tolik=").append("").append("&");
			builder.append("js=").append("1").append("&");
			builder.append("submit=").append("\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c");
			// The body is built only here, at the end, so any exception above leaves the empty
			// string to be returned.
			urlParameters = builder.toString();
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}
		return urlParameters;
	}

	@Override
	public Activity getGetCaptchaActivity() {
		return new InterTelecomUaGetCaptchaActivity();
	}

	@Override
	public Activity getSendResultFail() {
		return new InterTelecomUaSendResultFail();
	}

	@Override
	public Activity getSendResultOk() {
		return new InterTelecomUaSendResultOk();
	}

	@Override
	public String getTargetUrl() {
		return targetUrl;
	}

	@Override
	protected int getResourcesInputStreamId() {
		return R.raw.inter_ua;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public SendExecutionResult executePost(String targetURL, String urlParameters, Captcha captcha) {

		SendExecutionResult executionResult = new SendExecutionResult();

		// With no network the utils helper fills the result and no request is made.
		if (!utils.isNetworkAvailable()) {
			utils.inCaseOfNoInternetConnection(executionResult);
			return executionResult;
		} else {
			InputStream is = null;

			try {

				is = this.getInputStreamExecutePost(targetURL, urlParameters, captcha, "windows-1251");
				executionResult = this.getResponseForExecutePost(is, targetURL);

			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
				// Only a result that has no message yet is marked as failed and exceptional, with
				// the generic unknown-result text.
				if (executionResult.getMessage() == null || executionResult.getMessage().length() == 0) {
					executionResult.setMessage(((InterTelecomUaUtils) utils).unknownResult());
					executionResult.setIsSuccessfully(false);
					executionResult.setIsExceptional(true);
				}
			} finally {
				// The stream is closed whether or not parsing succeeded, and a failure to close it
				// is ignored.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}

		}
		return executionResult;
	}

	protected SendExecutionResult getResponseForExecutePost(InputStream is, String targetURL) throws IOException {
		SendExecutionResult executionResult = new SendExecutionResult();

		// analyzeResponse sets the utils object's success state as a side effect, so it must run
		// before isSuccessfully() is read below.
		String message = utils.analyzeResponse(is, false);

		executionResult.setMessage(message);
		executionResult.setIsSuccessfully(utils.isSuccessfully());
		return executionResult;
	}

	@Override
	public void prepareHttpPost(HttpPost httpPost) {
		// These headers mimic a desktop browser submitting from the operator's send page; the
		// Referer is the same address as targetUrl.
		httpPost.setHeader("Host", "www.intertelecom.ua");
		httpPost.setHeader("Connection", "keep-alive");
		httpPost.setHeader("Cache-Control", "max-age=0");
		httpPost.setHeader("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		httpPost.setHeader("Origin", "http://www.intertelecom.ua");
		httpPost.setHeader("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
		httpPost.setHeader("Referer", "http://www.intertelecom.ua/ru/sendsms");
		httpPost.setHeader("Accept-Language",
				"ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4,be;q=0.2,pl;q=0.2");
	}
}
