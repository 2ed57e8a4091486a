/*
 * Sends an SMS through the mts.ua web form. prepareRequest builds the fields as "&"-joined pairs,
 * and getInputStreamExecutePost rewrites them into a hand-built multipart/form-data body. The
 * captcha object carries the session cookies: they supply the CSRF field and are attached to the
 * request through generateHttpContext. executePost checks connectivity, posts, and hands the
 * response stream to MtsUaUtils, which returns the message and sets the success flag. An exception
 * yields the unknown-result message, marked as failed and exceptional.
 */
package belsaria.sender.ukraine.oper.ua.mts;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.ukraine.R;
import belsaria.sender.ukraine.activity.stub.MtsUaGetCaptchaActivity;
import belsaria.sender.ukraine.activity.stub.MtsUaSendResultFail;
import belsaria.sender.ukraine.activity.stub.MtsUaSendResultOk;
import belsaria.sender.ukraine.oper.ua.ASenderUa;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class MtsUaSender extends ASenderUa {

	private String domain = "mts.ua";

	private static final String targetURL = "http://www.mts.ua/ua/online-services/send-sms/";
	private static final String targetUrlSendSms = "http://www.mts.ua/ua/online-services/send-sms/";

	public MtsUaSender(Context context) {
		super(context);
		utils = new MtsUaUtils(context);
		this.checkResponseForRedirectionToFollow = true;
	}

	@Override
	public String getTargetUrlSendSms() {
		return targetUrlSendSms;
	}

	@Override
	protected String prepareRequest(String operCode, String number, String text, Captcha postFormResultCaptcha) {

		StringBuilder sb = new StringBuilder();

		String lang;
		String langNum;

		// Text with Russian letters is sent as "cyrilic" with translit flag 0, and any other text
		// as "latin" with flag 1.
		if (Utils.getInstance().hasRussianLetters(text)) {
			lang = "cyrilic";
			langNum = "0";
		} else {
			lang = "latin";
			langNum = "1";
		}

		String textToSend = Utils.getInstance().change_NSpecialSymbolsTo_R_N(text);
		text = textToSend;
		try {
			// Encoded so that an '&' in it can't split the pairs; getInputStreamExecutePost decodes it.
			text = URLEncoder.encode(textToSend, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ExceptionsUtils.handleException(e);
		}

		// A network code that is not exactly two characters long becomes "50", and the country
		// code is then prefixed, so "67" is sent as "38067".
		if (operCode == null || (operCode.length() != 2)) {
			operCode = "50";
		}

		operCode = "380" + operCode;

		int numberIsIntermediate = number != null && number.length() == 7 ? 1 : (number != null && number.length() != 7 ? 0 : -1);

		// a 7-digit number is sent as XXX-XX-XX
		if (numberIsIntermediate == 1) {
			String delimiter = "-";
			StringBuffer stringBuffer = new StringBuffer(number);
			// Inserting at index 5 before index 3 keeps the first insert from shifting the second:
			// "1234567" becomes "12345-67" and then "123-45-67".
			stringBuffer.insert(5, delimiter);
			stringBuffer.insert(3, delimiter);
			number = stringBuffer.toString();
		}

		List<String> cookies = postFormResultCaptcha != null ? postFormResultCaptcha.getCookies() : null;

		if (cookies != null) {

			for (String cookie : cookies) {

				// Only cookies containing YII_CSRF_TOKEN become a form field; all others are
				// skipped here.
				if (cookie != null && cookie.contains("YII_CSRF_TOKEN")) {

					String token = "YII_CSRF_TOKEN";

					// Traced for "a=b; YII_CSRF_TOKEN=xyz; path=/": cutting from the token gives
					// "YII_CSRF_TOKEN=xyz; path=/", cutting at the first ";" gives
					// "YII_CSRF_TOKEN=xyz", and quoting the name gives the name in double quotes
					// followed by =xyz.
					String cookiePart = cookie.substring(cookie.indexOf(token));

					cookiePart = cookiePart.substring(0, (cookiePart.indexOf(";") > 0) ? cookiePart.indexOf(";") : cookiePart.length());

					cookiePart = cookiePart.replace(token, "\"" + token + "\"");

					cookiePart = cookiePart.replace(";", "");

					// The placeholder in the prefix stands in for the "=" of name=, so the only
					// "=" in each pair is the one between key and value.
					sb
							.append(contentDispositionFormDataName)
							.append(cookiePart)
							.append("&");
				}

			}

		}

		String widgetId = "messager";
		sb
				.append(contentDispositionFormDataName).append("\"widgetId\"=").append(widgetId)
				.append("&");

		String operatorCodeStr = "MessageForm[network]";
		sb
				.append(contentDispositionFormDataName).append("\"").append(operatorCodeStr).append("\"=").append(operCode)
				.append("&");

		String phoneNumberStr = "MessageForm[phone]";
		sb
				.append(contentDispositionFormDataName).append("\"").append(phoneNumberStr).append("\"=").append(number)
				.append("&");

		String langStr = "MessageForm[encoding]";
		sb
				.append(contentDispositionFormDataName).append("\"").append(langStr).append("\"=").append(lang)
				.append("&");

		String isTranslitStr = "MessageForm[is_translit]";
		sb
				.append(contentDispositionFormDataName).append("\"").append(isTranslitStr).append("\"=").append(langNum)
				.append("&");

		String messageStr = "MessageForm[message]";
		sb
				.append(contentDispositionFormDataName).append("\"").append(messageStr).append("\"=").append(text)
				.append("&");

		// The verify code is the last pair and gets no trailing "&". It is added only when a
		// captcha answer exists.
		if (postFormResultCaptcha != null) {
			String verifyCodeStr = "MessageForm[verifyCode]";
			sb
					.append(contentDispositionFormDataName).append("\"").append(verifyCodeStr).append("\"=").append(postFormResultCaptcha.getCapture());
		}

		return sb.toString();
	}

	@Override
	public SendExecutionResult executePost(String targetURL, String urlParameters, Captcha postFormResultCaptcha) {
		// With no network, this fresh result is returned, filled in by
		// inCaseOfNoInternetConnection, and nothing is posted.
		SendExecutionResult result = new SendExecutionResult();
		if (!utils.isNetworkAvailable()) {
			utils.inCaseOfNoInternetConnection(result);
			return result;
		}

		InputStream is = null;

		try {
			is = getInputStreamExecutePost(targetURL, urlParameters, postFormResultCaptcha);
			result = getResponseForExecutePost(is, targetURL);
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);

			// A message that is already set is kept. Otherwise the unknown result is reported,
			// marked as failed and exceptional.
			if (result.getMessage() == null || result.getMessage().length() == 0) {

				result.setMessage(((MtsUaUtils) utils).unknownResult());
				result.setIsSuccessfully(false);
				result.setIsExceptional(true);
			}

		} finally {
			// The response stream is closed whether or not reading it succeeded; a failure to
			// close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	protected SendExecutionResult getResponseForExecutePost(InputStream is, String url) throws IOException {
		SendExecutionResult result = new SendExecutionResult();
		// The redirect flag is always false here. The success flag is read only after
		// analyzeResponse has set it, so these two calls must stay in this order.
		String analyzeResponse = utils.analyzeResponse(is, false);
		result.setMessage(analyzeResponse);
		result.setIsSuccessfully(utils.isSuccessfully());
		return result;
	}

	// the delimiter in the key is replaced by "=" in updateBasicNameValuePairKey
	private static final String contentDispositionFormDataName = "Content-Disposition: form-data; name***$$$***";

	/**
	 * Fixed once, when the class loads, from the current time. The Content-Type header in
	 * prepareHttpPost and every boundary line in the body use this same value, so the server can
	 * split the parts.
	 */
	private static final String webKitFormBoundary = "----WebKitFormBoundary" + Long.toHexString(System.currentTimeMillis());
	
	private static final String secretDelimiter = "***$$$***";
	
	private static final String doubleDefis = "--";

	private static final String lineEnd = "\r\n";

	@Override
	protected String updateBasicNameValuePairKey(String key) {
		// For example, the key built as the prefix followed by "widgetId" in quotes becomes the
		// header line Content-Disposition: form-data; name="widgetId".
		return key.replace(secretDelimiter, "=");
	}

	@Override
	public String getTargetUrl() {
		return targetURL;
	}

	@Override
	public Activity getGetCaptchaActivity() {
		return new MtsUaGetCaptchaActivity();
	}

	@Override
	public Activity getSendResultFail() {
		return new MtsUaSendResultFail();
	}

	@Override
	public Activity getSendResultOk() {
		return new MtsUaSendResultOk();
	}

	@Override
	protected int getResourcesInputStreamId() {
		return R.raw.mts_ua;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public void prepareHttpPost(HttpPost httpPost) {

		httpPost.setHeader("Host", "www.mts.ua");
		httpPost.setHeader("Connection", "keep-alive");
		httpPost.setHeader("Cache-Control", "max-age=0");
		httpPost.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		httpPost.setHeader("Origin", "http://www.mts.ua");
		httpPost.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0");
		// The boundary named here must be the same one written between the parts in
		// getInputStreamExecutePost.
		httpPost.setHeader("Content-Type", "multipart/form-data; boundary=" + webKitFormBoundary);
		httpPost.setHeader("Referer", "http://www.mts.ua/ua/online-services/send-sms/");
		httpPost.setHeader("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4,be;q=0.2,pl;q=0.2");

	}

	@Override
	protected InputStream getInputStreamExecutePost(String targetURL, String urlParameters, Captcha postFormResultCaptcha) {

		// Needs a non-null captcha, whose cookies form the request context.
		String cookies = postFormResultCaptcha.getCookiesAsString();

		HttpContext localContext = generateHttpContext(cookies);
		HttpClient httpclient = null;
		try {
			// Falls back to a DefaultHttpClient if building the secure client throws.
			httpclient = getSecureHttpClient();
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
			httpclient = new DefaultHttpClient();
		}
		HttpPost httpPost = new HttpPost(targetURL);

		prepareHttpPost(httpPost);

		try {

			// Splits the "&"-joined pairs from prepareRequest back into keys and values; the parts
			// are written in the map's iteration order.
			Map<String, String> parsedPairs = Utils.getInstance().parsePairsUrl(urlParameters, "&");

			Set<String> keySet = parsedPairs.keySet();

			// multipart/form-data body written by hand
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter localPrintWriter = new PrintWriter(bos);

			for (String key : keySet) {
				String value = parsedPairs.get(key);

				// Drops a trailing ";" left on the token value.
				if (key.contains("YII_CSRF_TOKEN") && value.endsWith(";")) {
					value = value.substring(0, value.length() - 1);
				}
				// Only the message is decoded; all other values are written exactly as they were
				// built.
				if (key.contains("MessageForm[message]")) {
					value = URLDecoder.decode(value, "UTF-8");
				}

				// Each part is the boundary line, the header line, a blank line, then the
				// value, each line ending in CRLF. The body ends with the boundary followed by "--".
				localPrintWriter.print(doubleDefis + webKitFormBoundary + lineEnd);
				localPrintWriter.print(updateBasicNameValuePairKey(key) + lineEnd);
				localPrintWriter.print(lineEnd);
				localPrintWriter.print(value + lineEnd);
			}

			localPrintWriter.print(doubleDefis + webKitFormBoundary + doubleDefis + lineEnd);
			localPrintWriter.close();

			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bos.toByteArray());

			httpPost.setEntity(byteArrayEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpResponse response;
		InputStream is = null;
		try {
			// If the request fails, null is returned instead of an exception being thrown.
			response = httpclient.execute(httpPost, localContext);
			HttpEntity resEntity = response.getEntity();
			is = resEntity.getContent();
		} catch (Exception e) {
			ExceptionsUtils.handleException(e);
		}
		return is;
	}

}
