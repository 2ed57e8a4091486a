/*
 * Holds the common parts of an operator's page reader: subclasses parse the form page into a
 * Captcha and a send's answer into a message, recording success in isSuccessfully, which ASender
 * reads right after analyzeResponse. The base class supplies the ok, unknown and no-connection
 * messages from resources, tag stripping, and the network check ASender makes before posting.
 */
package belsaria.sender.freesmsmainapp.oper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;

/**
 * Reads an operator's pages: the captcha on the form page and the answer to a send.
 */
public abstract class AUtils
{
	/**
	 * Set by the subclass; getResource and isNetworkAvailable need it.
	 */
	protected Context context;

	/**
	 * true, false, or <code>null</code> when the last answer wasn't understood
	 */
	protected Boolean isSuccessfully;

	/**
	 * @return the message to show; sets {@link #isSuccessfully}
	 */
	public abstract String analyzeResponse(InputStream is, Boolean isRedirected) throws IOException;

	public abstract Captcha getCaptchaUrlAndDeText(InputStream is) throws IOException;

	/**
	 * The value left by the last analyzeResponse.
	 */
	public Boolean isSuccessfully()
	{
		return isSuccessfully;
	}

	protected String constructResult(String extraInfo)
	{
		// A missing text falls back to the unknown-result message; any other is trimmed.
		return extraInfo == null ? unknownResult() : extraInfo.trim();
	}

	protected String oKResult()
	{
		return getResource(R.string.message_send_result_ok);
	}

	protected String unknownResult()
	{
		return getResource(R.string.message_send_result_unknown);
	}

	protected String removeTags(String html)
	{
		// Tags become spaces and whitespace runs collapse: "<b>Sent</b>\n ok" gives " Sent \n ok",
		// then "Sent ok".
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	protected String getResource(int id)
	{
		return context.getResources().getString(id);
	}

	public boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False also when there is no active network at all.
		return info != null && info.isConnected();
	}

	public void inCaseOfNoInternetConnection(SendExecutionResult result)
	{
		result.setMessage(getResource(R.string.message_no_connection));
		result.setIsSuccessfully(false);
	}
}
