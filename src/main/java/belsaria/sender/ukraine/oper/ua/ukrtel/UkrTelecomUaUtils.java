/*
 * Parses the operator site's HTML replies. analyzeResponse looks for a success or error message
 * block to set isSuccessfully and extract readable text. getCaptchaUrlAndDeText finds the captcha
 * image line and takes the captcha id from the image's file name. Both methods read the stream
 * line by line as UTF-8 and close the reader afterwards, and the Captcha they return is what the
 * sender's prepareRequest later consumes.
 */
package belsaria.sender.ukraine.oper.ua.ukrtel;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;

public class UkrTelecomUaUtils extends AUtils {

	/**
	 * The lazy optional quote ['\"]?? lets the class attribute match with single quotes, double
	 * quotes or no quotes.
	 */
	private static final Pattern okToken = Pattern.compile(".*<div class=['\"]??mess-success['\"]??.*");

	private static final Pattern badToken = Pattern.compile(".*<div class=['\"]??mess-error['\"]??.*");

	/**
	 * A line counts as the captcha line only if it matches all three patterns: an img tag, a src
	 * attribute and the word captcha.
	 */
	private static final Pattern captchaUrlPattern1 = Pattern.compile(".*<\\s*img.*");
	private static final Pattern captchaUrlPattern2 = Pattern.compile(".*src=.*");
	private static final Pattern captchaUrlPattern3 = Pattern.compile(".*captcha.*");

	public UkrTelecomUaUtils(Context context) {
		this.context = context;
	}

	@Override
	public String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException {
		String result = null;

		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line = "";
		String interestingLine = null;
		while ((line = rd.readLine()) != null) {
			try {

				if (okToken.matcher(line).matches()) {
					isSuccessfully = true;
					interestingLine = line;
					// the message text follows on the next few lines
					for (int i = 0, iMax = 3; i < iMax; i++) {
						line = rd.readLine();
						if (line != null) {
							interestingLine += line;
						} else {
							break;
						}
					}
					result = removeTags(interestingLine);

					break;
				}
				if (badToken.matcher(line).matches()) {
					// An error block sets the flag to false and extracts its text in the same way
					// as a success block.
					isSuccessfully = false;
					interestingLine = line;
					for (int i = 0, iMax = 3; i < iMax; i++) {
						line = rd.readLine();
						if (line != null) {
							interestingLine += line;
						} else {
							break;
						}
					}
					result = removeTags(interestingLine);
					break;
				}

			} catch (Exception e) {
				// Any exception while matching ends the scan and keeps whatever result was
				// gathered so far.
				ExceptionsUtils.handleException(e);
				break;
			}
		}
		rd.close();

		if (result == null) {
			// When neither marker was found, the flag is left null, meaning the outcome is unknown
			// and distinct from a failure.
			isSuccessfully = null;
		}

		result = constructResult(result);
		return result;
	}
	
	@Override
	public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String captchaUrl = "";
		String captchaDeText = "";
		String line = "";
		while ((line = rd.readLine()) != null) {
			// Both values are set together, so the loop exits on the line read after a successful
			// match.
			if ((captchaUrl.length() != 0) && (captchaDeText.length() != 0)) {
				break;
			}

			if (captchaUrlPattern1.matcher(line).matches() && captchaUrlPattern2.matcher(line).matches() && captchaUrlPattern3.matcher(line).matches()) {
				try {
					captchaUrl = Utils.getInstance().parsePairs(line).get("src");
					// If the src attribute is missing, the whole line is kept as the URL and the
					// problem is reported.
					if (captchaUrl == null) {
						captchaUrl = line;
						ExceptionsUtils.handleException(new Exception());
					}
					// captcha id is the image file name without extension
					captchaDeText = captchaUrl.substring(captchaUrl.lastIndexOf("/") + 1, captchaUrl.lastIndexOf('.'));
				} catch (Exception e) {
					captchaUrl = line;
					ExceptionsUtils.handleException(e);
				}
			}
		}
		rd.close();

		return new Captcha(captchaUrl, captchaDeText);
	}

}
