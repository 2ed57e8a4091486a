/*
 * Reads mts.ua pages in two ways. analyzeResponse scans a send reply for success or error markers
 * taken from string resources and returns the text near them. getCaptchaUrlAndDeText scans the
 * form page for the captcha image address and an input with a numeric value. Both read line by
 * line and stop once they have what they need. The success flag is left null when no marker is
 * found.
 */
package belsaria.sender.ukraine.oper.ua.mts;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.regex.Pattern;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.ukraine.R;

public class MtsUaUtils extends AUtils {

	/**
	 * Together these three match a line with an input tag, a name attribute and a value of seven
	 * to fourteen digits. Because matches() has ".*" at both ends, each acts as a contains check
	 * on that single line.
	 */
	private static final Pattern captchaDeTextPattern1 = Pattern.compile(".*<\\s*input.*");
	private static final Pattern captchaDeTextPattern2 = Pattern.compile(".*name=['\"]??\\w+['\"]??.*");
	private static final Pattern captchaDeTextPattern3 = Pattern.compile(".*value=['\"]??\\d{7,14}+['\"]??.*");

	/**
	 * A captcha image line must hold an img tag, a src attribute and the lowercase word captcha.
	 */
	private static final Pattern captchaUrlPattern1 = Pattern.compile(".*<\\s*img.*");
	private static final Pattern captchaUrlPattern2 = Pattern.compile(".*src=.*");
	private static final Pattern captchaUrlPattern3 = Pattern.compile(".*captcha.*");

	private String badToken;

	private String badTokenEnd = "</div>";

	private String okToken;

	public MtsUaUtils(Context context) {
		this.context = context;

		// Both markers come from string resources, so the context passed in must be able to supply
		// resources.
		badToken = context.getResources().getString(R.string.mtsUaBadToken);
		okToken = context.getResources().getString(R.string.mtsUaOkToken);
	}

	@Override
	public String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));

		String line;
		String result = null;

		while ((line = rd.readLine()) != null) {

			try {
				// The success check runs first and keeps only its own line.
				if (line.contains(okToken)) {
					isSuccessfully = true;
					result = removeTags(line);
					break;
				}

				// An error reads at most three more lines, stopping early once "</div>" has been
				// seen or the stream ends. For a div that opens on one line, has its text on the
				// next and closes on the third, two extra lines are read.
				if (line.contains(badToken) || line.contains("errorMessage")) {
					isSuccessfully = false;

					int numberOfStringsToInspect = 3;

					String stringToInspect = line;

					for (int i = 0; !stringToInspect.contains(badTokenEnd) && i < numberOfStringsToInspect; i++) {

						String newToInspect = rd.readLine();

						if (newToInspect == null) {
							break;
						}

						stringToInspect = stringToInspect + newToInspect;
					}

					result = removeTags(stringToInspect);
					break;

				}

			} catch (Exception e) {
				// An exception ends the scan; if it came before result was set, the flag ends up
				// null.
				ExceptionsUtils.handleException(e);
				break;
			}

		}
		rd.close();

		// result will be null if neither okToken nor badToken was detected.
		if (result == null) {
			isSuccessfully = null;
		}

		result = constructResult(result);

		return result;
	}

	@Override
	protected String unknownResult() {
		return getResource(R.string.message_send_result_unknown);
	}

	@Override
	public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {

		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		String captchaUrl = "";
		String captchaDeText = "";
		// The loop ends when both the URL and the field are found or the stream ends, so either
		// may still be empty in the returned Captcha.
		while (((line = rd.readLine()) != null) && (captchaUrl.length() == 0 || captchaDeText.length() == 0)) {

			if (captchaUrlPattern1.matcher(line).matches() && captchaUrlPattern2.matcher(line).matches() && captchaUrlPattern3.matcher(line).matches()) {
				try {
					Map<String, String> parsedPairs = Utils.getInstance().parsePairs(line);
					captchaUrl = parsedPairs.get("src");
					// "&amp;" in the src value is turned back into "&" to give a usable address.
					captchaUrl = captchaUrl.replaceAll("&amp;", "&");
					if (captchaUrl == null) {
						captchaUrl = line;
						ExceptionsUtils.handleException(new Exception());
					}
				} catch (Exception e) {
					captchaUrl = line;
					ExceptionsUtils.handleException(e);
				}
			}

			if (captchaDeTextPattern1.matcher(line).matches() && captchaDeTextPattern2.matcher(line).matches() && captchaDeTextPattern3.matcher(line).matches()) {
				try {
					Map<String, String> parsedPairs = Utils.getInstance().parsePairs(line);
					// The field is stored as name=value, so an input named code with value 1234567
					// yields "code=1234567".
					captchaDeText = parsedPairs.get("name") + "=" + parsedPairs.get("value");
				} catch (Exception e) {
					captchaDeText = line;
					ExceptionsUtils.handleException(e);
				}
			}

		}

		rd.close();

		return new Captcha(captchaUrl, captchaDeText);
	}

}
