/*
 * Stand-in for the operators' SMS web forms (Kyivstar, MTS, life:), Ukrtelecom's 3mob.ua and
 * Intertelecom), which can't be reached from here. It answers on 127.0.0.1 port 80, and on 443 with a
 * self-signed key made at start, choosing the operator by the Host header; stubs/hosts maps the
 * operators' names to 127.0.0.1. Each form page opens a session with a fresh random code that its
 * image shows; a send whose answer matches that code is kept in OUTBOX and answered as the operator's
 * page answers success, any other with the operator's error. Kyivstar accepts five messages, then
 * answers with its limit.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Gateway
{
	public record Message(String operator, String number, String text) {}

	/** The messages the operators accepted, oldest first. */
	public static final List<Message> OUTBOX = Collections.synchronizedList(new ArrayList<>());

	/** The code of the last image served: what the user reads off the picture. */
	public static volatile String lastCode;

	/** The Kyivstar messages accepted: its page shows them, and at its limit of five it refuses a send. Tests set it. */
	public static volatile int kyivstarSent;
	private static final int kyivstarLimit = 5;

	private static final Map<String, String> codes = new ConcurrentHashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static final Pattern multipartField = Pattern.compile("name=\"([^\"]*)\"\\r?\\n\\r?\\n(.*?)\\r?\\n\\z", Pattern.DOTALL);
	/** Seven-segment digits 0-9, bit 0 the top segment, then clockwise, bit 6 the middle. */
	private static final int[] segments = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	private static boolean started;

	public static synchronized void start() throws Exception
	{
		if (started) return;
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", Gateway::handle);
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		https.createContext("/", Gateway::handle);
		https.start();
		started = true;
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String page = host + exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery();
			byte[] body = exchange.getRequestBody().readAllBytes();
			boolean post = "POST".equals(exchange.getRequestMethod());
			Map<String, String> form = post && !host.equals("www.mts.ua") ? form(body, host.endsWith("intertelecom.ua") ? "windows-1251" : "UTF-8") : null;
			switch (post ? "POST " + page : page)
			{
			case "smsgate.kyivstar.ua/_sms/ajax/":
				reply(exchange, "jsonCallback({\n\"sms_counter\": " + kyivstarSent + ",\n\"sms_limit\": " + kyivstarLimit + ",\n\"mid\": \"" + newSession(exchange) + "\"\n});");
				break;
			case "smsgate.kyivstar.ua/_sms/captcha/":
				image(exchange, query.substring(query.indexOf('=') + 1));
				break;
			case "POST www.kyivstar.ua/_ajax/sms/":
				if (kyivstarSent >= kyivstarLimit)
				{
					reply(exchange, "jsonCallback({\"error\": \"sms-limit-excceeded\"});");
				}
				else if (accept("Kyivstar", form.get("mid"), form.get("captcha"), form.get("phone"), form.get("message")))
				{
					kyivstarSent++;
					reply(exchange, "jsonCallback({\"status\": \"sent\", \"mid\": \"" + form.get("mid") + "\"});");
				}
				else
				{
					reply(exchange, "jsonCallback({\"error\": \"captcha-is-wrong\"});");
				}
				break;
			case "www.mts.ua/ua/online-services/send-sms/":
				if (query == null)
				{
					String id = newSession(exchange);
					exchange.getResponseHeaders().add("Set-Cookie", "YII_CSRF_TOKEN=" + Long.toHexString(random.nextLong()) + "; path=/");
					reply(exchange, "<form method=\"post\" enctype=\"multipart/form-data\">\n<img src=\"/ua/site/captcha/?v=" + id
							+ "\" alt=\"captcha\">\n<input type=\"hidden\" name=\"captchaId\" value=\"" + id + "\">\n</form>");
				}
				else
				{
					reply(exchange, query.equals("sent") ? "<div class=\"success-message\">Your message has been sent.</div>"
							: "<div class=\"error-summary\">The verification code is incorrect.</div>");
				}
				break;
			case "POST www.mts.ua/ua/online-services/send-sms/":
				form = multipart(exchange, body);
				boolean tokenOk = form.getOrDefault("YII_CSRF_TOKEN", "").equals(cookie(exchange, "YII_CSRF_TOKEN"));
				boolean sent = accept("MTS", cookie(exchange, "sid"), tokenOk ? form.get("MessageForm[verifyCode]") : null,
						form.get("MessageForm[phone]"), form.get("MessageForm[message]"));
				redirect(exchange, "/ua/online-services/send-sms/?" + (sent ? "sent" : "error"));
				break;
			case "www.life.com.ua/sms/smsFree.html":
				newSession(exchange);
				reply(exchange, "<html><body><form method=\"post\" action=\"/sms/smsFree.html\"></form></body></html>");
				break;
			case "POST www.life.com.ua/sms/smsFree.html":
				if (accept("life:)", cookie(exchange, "sid"), form.get("antibot"), form.get("smsNumber"), form.get("text")))
				{
					redirect(exchange, "/sms/smsFree.html?sent");
				}
				else
				{
					reply(exchange, "<html><body>\n<div class=\"error\">\nThe code from the picture is wrong.\n</div>\n</body>\n</html>");
				}
				break;
			case "3mob.ua/application/index/sms":
				reply(exchange, "<form method=\"post\">\n<img src=\"/upload/captcha/" + newSession(exchange) + ".png\" alt=\"captcha\">\n</form>");
				break;
			case "POST 3mob.ua/application/index/sms":
				String result = accept("Ukrtelecom", form.get("captcha[id]"), form.get("captcha[input]"), form.get("phone"), form.get("text"))
						? "success\">\nThe message has been sent.\n" : "error\">\nThe code from the picture is wrong.\n";
				reply(exchange, "<div class=\"mess-" + result + "</div>\n");
				break;
			case "www.intertelecom.ua/ru/sendsms":
				newSession(exchange);
				reply(exchange, "<form method=\"post\" action=\"/ru/sendsms\"></form>");
				break;
			case "POST www.intertelecom.ua/ru/sendsms":
				String answer = accept("Intertelecom", cookie(exchange, "sid"), form.get("captcha_code"), form.get("phone"), form.get("msg"))
						? "<p>Сообщение отправлено</p>" : "<div class=\"error\">Ошибка!</div>\n<p>Неверный код с картинки.</p>";
				reply(exchange, 200, "text/html; charset=windows-1251", answer.getBytes("windows-1251"));
				break;
			default:
				if (page.startsWith("3mob.ua/upload/captcha/"))
				{
					image(exchange, page.substring(page.lastIndexOf('/') + 1, page.lastIndexOf('.')));
				}
				else if (page.equals("www.mts.ua/ua/site/captcha/") || page.equals("www.life.com.ua/sms/captcha.png")
						|| page.equals("www.intertelecom.ua/ru/sendsms/captcha"))
				{
					image(exchange, cookie(exchange, "sid"));
				}
				else
				{
					reply(exchange, 404, "text/plain", new byte[0]);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private static String newSession(HttpExchange exchange)
	{
		String id = String.valueOf(10000000 + random.nextInt(90000000));
		codes.put(id, String.format("%05d", random.nextInt(100000)));
		exchange.getResponseHeaders().add("Set-Cookie", "sid=" + id + "; path=/");
		return id;
	}

	/**
	 * A session's code is good for one send.
	 */
	private static boolean accept(String operator, String session, String answer, String number, String text)
	{
		String code = session == null ? null : codes.remove(session);
		if (code == null || !code.equals(answer)) return false;
		OUTBOX.add(new Message(operator, number, text));
		return true;
	}

	private static String cookie(HttpExchange exchange, String name)
	{
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher matcher = Pattern.compile("(?:^|[;,]\\s*)" + name + "=([^;,]*)").matcher(header == null ? "" : header);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static Map<String, String> form(byte[] body, String charset) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(body, charset).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return form;
	}

	private static Map<String, String> multipart(HttpExchange exchange, byte[] body)
	{
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> form = new HashMap<>();
		for (String part : new String(body, StandardCharsets.UTF_8).split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9))))
		{
			Matcher matcher = multipartField.matcher(part);
			if (matcher.find()) form.put(matcher.group(1), matcher.group(2));
		}
		return form;
	}

	private static void image(HttpExchange exchange, String session) throws IOException
	{
		String code = codes.get(session);
		BufferedImage image = new BufferedImage(8 + 24 * code.length(), 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);
		for (int i = 0; i < code.length(); i++)
		{
			int x = 8 + 24 * i;
			int[][] bars = { { x, 4, 14, 3 }, { x + 13, 4, 3, 16 }, { x + 13, 20, 3, 16 }, { x, 33, 14, 3 }, { x, 20, 3, 16 }, { x, 4, 3, 16 }, { x, 19, 14, 3 } };
			for (int s = 0; s < 7; s++)
			{
				if ((segments[code.charAt(i) - '0'] >> s & 1) != 0) graphics.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		lastCode = code;
		reply(exchange, 200, "image/png", png.toByteArray());
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException
	{
		exchange.getResponseHeaders().set("Location", location);
		reply(exchange, 302, "text/html", new byte[0]);
	}

	private static void reply(HttpExchange exchange, String html) throws IOException
	{
		reply(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static SSLContext selfSigned() throws Exception
	{
		Path store = Files.createTempDirectory("gateway").resolve("key.p12");
		char[] password = "gateway".toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "gateway", "-keyalg", "RSA", "-dname", "CN=www.life.com.ua", "-validity", "30",
				"-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "gateway", "-keypass", "gateway")
				.inheritIO().start();
		if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store))
		{
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
