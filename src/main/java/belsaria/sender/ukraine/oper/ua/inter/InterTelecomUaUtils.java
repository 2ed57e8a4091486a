/*
 * Scans the operator's windows-1251 HTML reply line by line for two marker strings loaded from
 * string resources and records whether the send worked. The inherited isSuccessfully is true on
 * the ok marker, false on the bad marker, and null when neither appears; constructResult then
 * builds the returned text from what was found. No captcha is used, so getCaptchaUrlAndDeText only
 * closes the stream and returns empty values.
 */
package belsaria.sender.ukraine.oper.ua.inter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.AUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.ukraine.R;

public class InterTelecomUaUtils extends AUtils {

	private String okToken;
	private String badToken;

	public InterTelecomUaUtils(Context context) {
		this.context = context;
		this.badToken = context.getResources().getString(R.string.interUaBadToken);
		this.okToken = context.getResources().getString(R.string.interUaOkToken);
	}

	@Override
	public String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is, "windows-1251"));
		String line;
		String extraInfo = null;
		while ((line = rd.readLine()) != null) {
			try {
				// The ok marker is checked first, so a line containing both markers counts as
				// success.
				if (line.contains(okToken)) {
					extraInfo = okToken;
					isSuccessfully = true;
					break;
				} else if (line.contains(badToken)) {
					// the error text continues on up to 5 following lines
					for (int i = 0; i < 5; i++) {
						String nextLine = rd.readLine();
						if (nextLine == null) {
							break;
						}
						// Lines are joined with no separator before tags are stripped; a marker
						// line plus five more becomes one string.
						line = line.concat(nextLine);
					}
					extraInfo = removeTags(line);
					isSuccessfully = false;
					break;
				}
			} catch (Exception e) {
				ExceptionsUtils.handleException(e);
				break;
			}
		}
		rd.close();
		if (extraInfo == null) {
			// Null tells callers the page matched neither marker, so the outcome is unknown.
			isSuccessfully = null;
		}
		return constructResult(extraInfo);
	}

	@Override
	public Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return new Captcha("", "");
	}

	@Override
	protected String unknownResult() {
		return this.getResource(R.string.message_send_result_unknown);
	}
}
