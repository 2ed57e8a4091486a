/*
 * Robolectric end-to-end sends, one test per operator, plus Kyivstar's limit and a lost network.
 * Every operator test goes through sends, which chooses the operator by its code, sends three
 * texts answered with the picture's code, checks the result screen class, its text and the
 * gateway's outbox entry, then answers a wrong code and checks that the outbox did not grow.
 * Gateway state is static and shared across tests, so kyivstarLimit resets its counter in a
 * finally block.
 */
package belsaria.sender.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;

/**
 * Each operator's send from the main screen through the gateway stand-in: a Latin, a Cyrillic and
 * a message with form characters (&, =, %) with the code shown, then a wrong code.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest
{
	/**
	 * screens is the activity class prefix ("MtsUa" gives MtsUaSendResultOk), and number is how
	 * the gateway records the typed 1234567 for that operator: "123-45-67" for MTS and Ukrtelecom,
	 * and "0941234567" for Intertelecom.
	 */
	private void sends(String code, String screens, String operator, String number, String sentText, String wrongCodeText) throws Exception
	{
		MainScreen screen = new MainScreen();
		screen.selectCode(code);
		screen.type(R.id.numberField, "1234567");
		for (String text : new String[] { "Hello", "Привіт, як справи?", "Tom & Jerry = 100%" })
		{
			screen.type(R.id.messageField, text);
			// The answer is Gateway.lastCode, the code of the most recently served image, read as
			// a user reads the picture.
			Activity result = screen.answer(screen.send(), Gateway.lastCode);
			assertEquals(screens + "SendResultOk", result.getClass().getSimpleName());
			assertEquals(sentText, MainScreen.message(result));
			// Record equality compares operator, number and text, so Cyrillic and &, = and % must
			// reach the gateway intact.
			assertEquals(new Gateway.Message(operator, number, text), Gateway.OUTBOX.get(Gateway.OUTBOX.size() - 1));
		}
		int sent = Gateway.OUTBOX.size();
		// Gateway codes are five digits ("%05d"), so "1" never matches, and nothing may be added
		// to the outbox.
		Activity result = screen.answer(screen.send(), "1");
		assertEquals(screens + "SendResultFail", result.getClass().getSimpleName());
		assertEquals(wrongCodeText, MainScreen.message(result));
		assertEquals(sent, Gateway.OUTBOX.size());
	}

	@Test
	public void kyivstar() throws Exception
	{
		sends("67", "KiivStarUa", "Kyivstar", "1234567", "The message has been sent", "The code from the picture is wrong");
	}

	@Test
	public void mts() throws Exception
	{
		sends("50", "MtsUa", "MTS", "123-45-67", "Your message has been sent.", "The verification code is incorrect.");
	}

	@Test
	public void life() throws Exception
	{
		sends("63", "LifeUa", "life:)", "1234567", "The message has been sent", "The code from the picture is wrong.");
	}

	@Test
	public void ukrtelecom() throws Exception
	{
		sends("91", "UkrTelecomUa", "Ukrtelecom", "123-45-67", "The message has been sent.", "The code from the picture is wrong.");
	}

	@Test
	public void intertelecom() throws Exception
	{
		sends("94", "InterTelecomUa", "Intertelecom", "0941234567", "Сообщение отправлено", "Ошибка! Неверный код с картинки.");
	}

	/**
	 * At Kyivstar's limit Send shows its text and opens no captcha; once lifted, Send asks for a captcha again.
	 */
	@Test
	public void kyivstarLimit() throws Exception
	{
		MainScreen screen = new MainScreen();
		screen.type(R.id.numberField, "1234567");
		screen.type(R.id.messageField, "Hello");
		int sent = Gateway.OUTBOX.size();
		// Setting the counter to 5 reaches the gateway's limit, so its page reports that no sends
		// remain.
		Gateway.kyivstarSent = 5;
		try
		{
			screen.view(R.id.send).performClick();
			// The toast comes only after the network round trip, so it is polled for rather than
			// read at once.
			assertEquals("The limit of messages is exceeded", MainScreen.await(ShadowToast::getTextOfLatestToast));
			assertNull(shadowOf(screen.activity).getNextStartedActivity());
			assertEquals(sent, Gateway.OUTBOX.size());
		}
		finally
		{
			// Reset even if an assertion fails, because later tests share the static gateway and
			// would otherwise hit the limit.
			Gateway.kyivstarSent = 0;
		}
		// Once the limit is lifted, the same screen opens Kyivstar's captcha screen again.
		assertEquals("KiivStarUaGetCaptchaActivity", screen.send().getClass().getSimpleName());
	}

	@Test
	public void noNetwork() throws Exception
	{
		MainScreen screen = new MainScreen();
		screen.type(R.id.numberField, "1234567");
		screen.type(R.id.messageField, "Hello");
		Activity captcha = screen.send();
		// The network is removed after the captcha screen opens but before the answer, so the
		// failure shows on the result screen rather than at Send.
		shadowOf((ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity result = screen.answer(captcha, Gateway.lastCode);
		assertEquals("KiivStarUaSendResultFail", result.getClass().getSimpleName());
		assertEquals("No internet connection", MainScreen.message(result));
	}
}
