/*
 * Posts an operator's SMS form and turns the answer into a SendExecutionResult. send takes the
 * body from the subclass's prepareRequest, and executePost checks the network, posts it with the
 * captcha's cookies through a new HTTP client and lets utils read the answer. The two redirect
 * flags that a subclass sets shape both the client, which may follow redirects, and how the answer
 * is read, through isRedirected. Operator settings such as the message limit come from the
 * properties resource that PropertiesUtils loads in the constructor.
 */
package belsaria.sender.freesmsmainapp.oper;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;
import belsaria.sender.freesmsmainapp.oper.x.PropertiesUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Posts an operator's web form and reads its answer through {@link #utils}.
 */
public abstract class ASender extends PropertiesUtils implements IOperatorProperties
{
	/**
	 * Set by the subclass; executePost uses it for the network check and to read every answer.
	 */
	protected AUtils utils;

	/**
	 * A 3xx answer to the post is the operator's reply; the utils get it as redirected.
	 */
	protected boolean checkResponseForRedirection = false;

	/**
	 * The client follows a redirect after the post.
	 */
	protected boolean checkResponseForRedirectionToFollow = false;

	/**
	 * Written by each post and read by executePost right after it.
	 */
	private boolean isRedirected = false;

	public ASender(Context context)
	{
		super(context);
	}

	/**
	 * @return the page that carries the captcha
	 */
	public abstract String getTargetUrl();

	protected abstract String prepareRequest(String operatorCode, String number, String smsText, Captcha captcha);

	public abstract Activity getGetCaptchaActivity();

	public abstract Activity getSendResultOk();

	public abstract Activity getSendResultFail();

	public abstract String getDomain();

	/**
	 * By default the form posts to the same page that carries the captcha; a subclass overrides
	 * this when the form posts elsewhere.
	 */
	public String getTargetUrlSendSms()
	{
		return getTargetUrl();
	}

	public SendExecutionResult send(String operatorCode, String number, String sms, Captcha captcha)
	{
		return executePost(getTargetUrlSendSms(), prepareRequest(operatorCode, number, sms, captcha), captcha);
	}

	public SendExecutionResult executePost(String targetURL, String urlParameters, Captcha captcha)
	{
		SendExecutionResult result = new SendExecutionResult();
		// Without a network no request is made: the result gets the no-connection message and
		// false.
		if (!utils.isNetworkAvailable())
		{
			utils.inCaseOfNoInternetConnection(result);
			return result;
		}
		InputStream is = null;
		try
		{
			is = getInputStreamExecutePost(targetURL, urlParameters, captcha);
			// The stream is null when the answer had no body; analyzeResponse must set the flag
			// that the next line reads, so the order matters.
			result.setMessage(utils.analyzeResponse(is, isRedirected));
			result.setIsSuccessfully(utils.isSuccessfully());
		}
		catch (Exception e)
		{
			// Any failure, network or parsing, gives the unknown-result message, false and the
			// exceptional mark.
			ExceptionsUtils.handleException(e);
			result.setMessage(utils.unknownResult());
			result.setIsSuccessfully(false);
			result.setIsExceptional(true);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return result;
	}

	protected InputStream getInputStreamExecutePost(String targetURL, String urlParameters, Captcha captcha) throws Exception
	{
		// UTF-8 unless a subclass calls the charset overload itself.
		return getInputStreamExecutePost(targetURL, urlParameters, captcha, "UTF-8");
	}

	/**
	 * Posts the parameters as they are as the form body, in the charset, with the captcha's cookies.
	 */
	protected InputStream getInputStreamExecutePost(String targetURL, String urlParameters, Captcha captcha, String charset) throws Exception
	{
		HttpPost httpPost = new HttpPost(targetURL);
		// Adds the Referer before the body; subclasses may add more headers by overriding
		// prepareHttpPost.
		prepareHttpPost(httpPost);
		StringEntity entity = new StringEntity(urlParameters, charset);
		entity.setContentType("application/x-www-form-urlencoded; charset=" + charset);
		httpPost.setEntity(entity);

		// A missing captcha posts with an empty cookie string, which parsePairsUrl turns into no
		// cookies.
		HttpResponse response = getSecureHttpClient().execute(httpPost,
				generateHttpContext(captcha == null ? "" : captcha.getCookiesAsString()));
		int status = response.getStatusLine().getStatusCode();
		// With checkResponseForRedirection on, 302 gives true and 200 false; with it off this is
		// always false.
		isRedirected = checkResponseForRedirection && status >= 300 && status < 400;
		return response.getEntity() == null ? null : response.getEntity().getContent();
	}

	public void prepareHttpPost(HttpPost httpPost)
	{
		// The form page that carries the captcha is given as the referrer.
		httpPost.setHeader("Referer", getTargetUrl());
	}

	protected String updateBasicNameValuePairKey(String key)
	{
		return key;
	}

	/**
	 * @param cookies name=value pairs joined with '&amp;'
	 * @return a context whose cookie store holds the cookies for {@link #getDomain()}
	 */
	protected HttpContext generateHttpContext(String cookies)
	{
		// Each pair becomes a cookie for getDomain() with path "/": "a=1&b=2" gives cookies a=1
		// and b=2.
		BasicCookieStore cookieStore = new BasicCookieStore();
		for (Map.Entry<String, String> pair : Utils.getInstance().parsePairsUrl(cookies, "&").entrySet())
		{
			BasicClientCookie cookie = new BasicClientCookie(pair.getKey(), pair.getValue());
			cookie.setDomain(getDomain());
			// The domain is also set as an attribute, as if the server had sent it with the
			// cookie.
			cookie.setAttribute(ClientCookie.DOMAIN_ATTR, getDomain());
			cookie.setPath("/");
			cookieStore.addCookie(cookie);
		}
		HttpContext context = new BasicHttpContext();
		// The client reads and stores cookies through this context, so a post sends exactly these
		// cookies.
		context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		return context;
	}

	/**
	 * @return a client for http and https; over https it takes the server's certificate as it is
	 */
	protected HttpClient getSecureHttpClient() throws Exception
	{
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		SSLSocketFactory sslSocketFactory = new AcceptingSSLSocketFactory(trustStore);
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

		// Plain sockets on port 80 for http, and the accepting factory on port 443 for https.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sslSocketFactory, 443));
		// A new client is built on each call, so no cookies or connections carry over between
		// calls except through the context passed to execute.
		DefaultHttpClient client = new DefaultHttpClient(new BasicClientConnectionManager(registry));
		if (checkResponseForRedirectionToFollow)
		{
			// LaxRedirectStrategy also follows redirects of POST requests, which the default
			// strategy leaves unfollowed.
			client.setRedirectStrategy(new LaxRedirectStrategy());
		}
		return client;
	}

	@Override
	public String getOperatorName(int index)
	{
		// The index is ignored; every operator of this sender is named by its domain.
		return getDomain();
	}

	@Override
	public Integer getSmsMaxLength()
	{
		// Null when the properties lack smsMaxLength.
		return getIntProperty("smsMaxLength");
	}

	private static class AcceptingSSLSocketFactory extends SSLSocketFactory
	{
		private final SSLContext sslContext = SSLContext.getInstance("TLS");

		AcceptingSSLSocketFactory(KeyStore trustStore) throws Exception
		{
			super(trustStore);
			X509TrustManager acceptAll = new X509TrustManager()
			{
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType)
				{
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType)
				{
				}

				@Override
				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}
			};
			sslContext.init(null, new TrustManager[] { acceptAll }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
		{
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException
		{
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
