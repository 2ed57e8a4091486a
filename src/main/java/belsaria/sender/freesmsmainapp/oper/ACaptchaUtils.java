package belsaria.sender.freesmsmainapp.oper;

import java.io.IOException;
import java.io.InputStream;

import belsaria.sender.freesmsmainapp.data.Captcha;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Loads an operator's captcha: the sender's page, its captcha and cookies, then the image.
 */
public abstract class ACaptchaUtils
{
	protected final ASender sender;

	public ACaptchaUtils(ASender sender)
	{
		this.sender = sender;
	}

	/**
	 * @return where the captcha image is; the image's url is this plus the captcha's url
	 */
	protected abstract String getTargetUrl();

	protected abstract void prepareHeaderForGetBitmapFromUrl(HttpGet httpGet);

	public Captcha getCaptcha() throws Exception
	{
		// A new client is made per call. The image request gets the page's cookies through the
		// explicit context.
		HttpClient client = sender.getSecureHttpClient();
		HttpResponse page = client.execute(new HttpGet(sender.getTargetUrl()));
		Captcha captcha;
		// The stream is closed once parsed; the headers stay readable afterwards.
		try (InputStream is = page.getEntity().getContent())
		{
			captcha = sender.utils.getCaptchaUrlAndDeText(is);
		}
		// Every Set-Cookie header is kept, in order.
		for (Header cookie : page.getHeaders("Set-Cookie"))
		{
			captcha.getCookies().add(cookie.getValue());
		}
		// no url but a text: the operator's answer in place of a picture (Kyivstar's message limit)
		if (captcha.getUrl().length() == 0 && captcha.getDeCapture().length() > 0) return captcha;

		// The image url is getTargetUrl() followed by the captcha's url, joined with no separator.
		// The captcha's url must not be null.
		HttpGet imageGet = new HttpGet(getTargetUrl() + captcha.getUrl());
		prepareHeaderForGetBitmapFromUrl(imageGet);
		HttpResponse image = client.execute(imageGet, sender.generateHttpContext(captcha.getCookiesAsString()));
		// A non-200 answer throws, so the main screen shows "not loaded" instead of bytes that
		// won't decode.
		if (image.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			throw new IOException("no captcha image: " + image.getStatusLine());
		}
		captcha.setImage(EntityUtils.toByteArray(image.getEntity()));
		return captcha;
	}
}
