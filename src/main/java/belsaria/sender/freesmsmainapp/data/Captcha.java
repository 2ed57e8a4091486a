package belsaria.sender.freesmsmainapp.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A captcha of an operator's form: where its image is, its id, the cookies of the page that gave it,
 * the image and the user's answer.
 */
public class Captcha
{
	private final String url;
	private final String deCapture;
	/**
	 * The loader fills this from the Set-Cookie headers after construction.
	 */
	private final List<String> cookies = new ArrayList<String>();
	private String capture;
	private byte[] image;

	public Captcha(String url, String deText)
	{
		this.url = url;
		this.deCapture = deText;
	}

	public String getUrl()
	{
		return url;
	}

	public String getDeCapture()
	{
		return deCapture;
	}

	public String getCapture()
	{
		return capture;
	}

	public void setCapture(String capture)
	{
		this.capture = capture;
	}

	/**
	 * @return the page's Set-Cookie values
	 */
	public List<String> getCookies()
	{
		return cookies;
	}

	/**
	 * @return the cookies' name=value pairs joined with '&amp;'
	 */
	public String getCookiesAsString()
	{
		StringBuilder builder = new StringBuilder();
		for (String cookie : cookies)
		{
			if (builder.length() > 0) builder.append('&');
			// Only the part before the first ';' is kept: "SID=abc; Path=/" and "lang=ru" give
			// "SID=abc&lang=ru".
			builder.append(cookie.split(";", 2)[0].trim());
		}
		return builder.toString();
	}

	public byte[] getImage()
	{
		return image;
	}

	public void setImage(byte[] image)
	{
		this.image = image;
	}
}
