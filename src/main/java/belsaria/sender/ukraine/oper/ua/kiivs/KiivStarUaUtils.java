/*
 * Reads the UTF-8, JSON-like replies of the second operator's gateway. analyzeResponse classifies
 * a send result, and getCaptchaUrlAndDeText pulls the captcha id out of the init reply. A line
 * holding "error" is mapped by its error code to a localized message, a line holding "mid" counts
 * as sent, and the inherited isSuccessfully is set to match. A redirected reply counts as success
 * without the stream being read. getCaptchaUrlAndDeText relies on checkSmsLimit, which may consume
 * one extra line from the same reader.
 */
package belsaria.sender.ukraine.oper.ua.kiivs;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.ukraine.R;

public class KiivStarUaUtils extends AUtils {

	private static final String quote = "\"";
	private static final String captchaIdHTML = "\"mid\"";
	/**
	 * Success is recognized by the same "mid" key that carries the captcha id.
	 */
	private String okToken = captchaIdHTML;
	private String errorToken = "\"error\"";
	private String captchaIsWrongToken = "captcha-is-wrong";
	private String smsLimitExcceededToken = "sms-limit-excceeded";
	private String deniedMobPrefixToken = "denied-mob-prefix";
	
	public KiivStarUaUtils(Context context){
		this.context = context;
	}

	@Override
	public String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException {
		if (!isRedirected) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String line;

			String extraInfo = null;

			// The loop stops at the first line that sets extraInfo. Error lines are tested before
			// the ok marker, so a line with both counts as an error. If no line matches,
			// constructResult receives null.
			while ((line = rd.readLine()) != null && extraInfo == null) {
				if (line.contains(errorToken)) {
					// error-exception
					if (line.contains(captchaIsWrongToken)) {
						extraInfo = context.getResources().getString(
								R.string.kiivStarCaptchaIsWrong);
					} else if (line.contains(smsLimitExcceededToken)) {
						extraInfo = context.getResources().getString(
								R.string.kiivStarSmsLimitExcceeded);
					} else if (line.contains(deniedMobPrefixToken)) {
						extraInfo = context.getResources().getString(
								R.string.kiivStarDeniedMobPrefix);
					} else {
						// An unrecognized error code passes the raw line through as the message.
						extraInfo = line;
					}
					isSuccessfully = false;
				} else if (line.contains(okToken)) {
					extraInfo = context.getResources().getString(
							R.string.kiivStarMessageIsSent);
					isSuccessfully = true;
				}
			}
			rd.close();

			return constructResult(extraInfo);
		} else {
			isSuccessfully = true;
			return oKResult();
		}
	}

	/**
	 * Takes the captcha id that follows "mid" in the response; it is used both
	 * as captcha url and as captcha id. When the sms limit is reached, the url
	 * is empty and the id holds the limit message.
	 */
	@Override
	public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {

		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;

		String captchaUrl = "";
		String deCaptchaText = "";

		// The loop ends when both values are set, at the end of the stream, or at an explicit
		// break.
		while ((line = rd.readLine()) != null
				&& (captchaUrl.length() == 0 || deCaptchaText.length() == 0)) {
			
			if (line.contains(captchaIdHTML)) {
				// input-captcha
				try {
					// Single quotes are turned into double quotes so that one parsing path handles
					// both quoting styles.
					line = line.replaceAll("'", quote);

					// mid":"232432"},"
					int inforamationColumn = line.indexOf(captchaIdHTML)
							+ captchaIdHTML.length(); // :"232432"},"
					captchaUrl = line.substring(inforamationColumn);// "232432"},"
					// Takes the text between the first and second double quotes after the key, so
					// ':"232432"},' yields 232432.
					captchaUrl = captchaUrl.substring(
							captchaUrl.indexOf(quote) + 1,
							captchaUrl.indexOf(quote, captchaUrl.indexOf(quote) + 1));// 232432
					deCaptchaText = captchaUrl;
					break;
				} catch (Exception e) {
					// If slicing fails, the whole line is kept as captchaUrl while deCaptchaText
					// stays empty, so the loop goes on to the next line.
					captchaUrl = line;
					ExceptionsUtils.handleException(e);
				}
			} else if (checkSmsLimit(line, rd)) {
				// error-exception
				//break out from cycle forcifly
				captchaUrl = "";
				deCaptchaText = context.getResources().getString(
						R.string.kiivStarSmsLimitExcceeded);
				break; 
			}
		}
		rd.close();
		return new Captcha(captchaUrl, deCaptchaText);
	}

	private boolean checkSmsLimit(String line, BufferedReader rd) {
		// Quotes and spaces are removed before matching, so '"sms_counter": 5' matches. The limit
		// line must be the very next line, and reading it consumes it from the caller's reader.
		if (line.replaceAll(quote, "").replaceAll(" ", "")
				.contains("sms_counter:5")) {
			try {
				line = rd.readLine();
				if (line != null
						&& line.replaceAll(quote, "").replaceAll(" ", "")
								.contains("sms_limit:5")) {
					return true;
				}

			} catch (IOException e) {

			}
		}
		// A missing or non-matching next line, or a read failure, reports that the limit was not
		// reached.
		return false;
	}

}
