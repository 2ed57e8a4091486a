/*
 * Decides whether a life.com.ua reply means the SMS was sent by scanning the HTML line by line,
 * outside script blocks, for an error or success marker and returning the text near it. A
 * redirected reply counts as success at once. Finding neither marker leaves the success flag null.
 * No captcha is parsed for this operator.
 */
package belsaria.sender.ukraine.oper.ua.life;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;

public class LifeUaUtils extends AUtils {

	private String okToken = "id=\"successMessages\"";
	private String errorToken = "<div class=\"error\"";

	private String scriptToken = "<script";
	private String scriptEndToken = "</script";

	public LifeUaUtils(Context context) {
		this.context = context;
	}

	@Override
	public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {
		// Returns an empty url and text without reading the stream.
		return new Captcha("", "");
	}

	@Override
	public String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException {

		if (isRedirected) {
			isSuccessfully = true;
			return oKResult();
		}

		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));

		String line;
		String result = null;
		String oldResult = unknownResult();
		int i = 0;
		boolean inScript = false;
		while (((line = rd.readLine()) != null) && ((i == 0) || (oldResult.equals(unknownResult())))) {

			// A line that both opens and closes a script is still inspected, because the end check
			// runs after the start check and clears the flag.
			if (line.contains(scriptToken)) {
				inScript = true;
			}

			if (line.contains(scriptEndToken)) {
				inScript = false;
			}

			// lines inside script blocks are not inspected
			if (inScript) {
				continue;
			}

			// Single quotes become double quotes so the markers match attributes written with
			// either quoting style.
			String lineWithoutQuotes = line.replaceAll("'", "\"");

			// The error check runs before the success check, so a line holding both markers counts
			// as a failure.
			if (lineWithoutQuotes.contains(errorToken)) {

				try {
					isSuccessfully = false;

					int numberOfStringsToInspect = 4;

					String stringToInspect = line;

					// The marker line and the next four lines are joined before tags are stripped,
					// so a message that spans several lines is kept whole.
					for (int k = 0; k < numberOfStringsToInspect; k++) {

						stringToInspect = stringToInspect + rd.readLine();
					}

					result = removeTags(stringToInspect);

				} catch (Exception e) {
					ExceptionsUtils.handleException(e);
				}
				break;
			}

			if (lineWithoutQuotes.contains(okToken)) {
				try {
					isSuccessfully = true;

					int numberOfStringsToInspect = 4;

					String stringToInspect = line;

					for (int k = 0; k < numberOfStringsToInspect; k++) {

						stringToInspect = stringToInspect + rd.readLine();
					}

					result = removeTags(stringToInspect);
				} catch (Exception e) {
					ExceptionsUtils.handleException(e);
				}
				break;
			}

		}
		rd.close();

		// result will be null if neither okToken nor errorToken was detected.
		if (result == null) {
			isSuccessfully = null;
		}

		result = constructResult(result);

		return result;
	}

}
