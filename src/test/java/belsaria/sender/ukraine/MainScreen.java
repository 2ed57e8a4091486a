package belsaria.sender.ukraine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import org.robolectric.Robolectric;

import belsaria.sender.ukraine.activity.UkraineMainActivity;
import gateway.Gateway;

/**
 * Drives the main screen as a user does: its own views, the captcha screen it opens and the result
 * screen that follows, against the gateway stand-in.
 */
class MainScreen
{
	final UkraineMainActivity activity;

	/**
	 * Gateway.start() returns at once after its first call, so each test can build a fresh screen.
	 */
	MainScreen() throws Exception
	{
		Gateway.start();
		activity = Robolectric.buildActivity(UkraineMainActivity.class).setup().visible().get();
		idle();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id)
	{
		return (T) activity.findViewById(id);
	}

	void type(int id, String text)
	{
		((EditText) view(id)).setText(text);
		idle();
	}

	void selectCode(String code)
	{
		Spinner codes = view(R.id.operatorCodes);
		for (int i = 0; i < codes.getCount(); i++)
		{
			// No break, so the last matching item wins; a code not in the list leaves the
			// selection as it was.
			if (codes.getItemAtPosition(i).equals(code)) codes.setSelection(i);
		}
		idle();
	}

	String operator()
	{
		return ((Spinner) view(R.id.operators)).getSelectedItem().toString();
	}

	/**
	 * Clicks Send; returns the captcha screen that opens.
	 */
	Activity send()
	{
		view(R.id.send).performClick();
		// Polled, because the captcha screen need not start in the same looper pass as the click.
		Intent captcha = await(() -> shadowOf(activity).getNextStartedActivity());
		return Robolectric.buildActivity(classOf(captcha), captcha).setup().get();
	}

	/**
	 * Answers the captcha screen; returns the result screen that the send opens.
	 */
	Activity answer(Activity captchaScreen, String answer)
	{
		((EditText) captchaScreen.findViewById(R.id.captchaAnswer)).setText(answer);
		captchaScreen.findViewById(R.id.captchaOk).performClick();
		// Robolectric does not pass a started screen's result back by itself; this hands the
		// captcha screen's result code and intent to the main activity.
		shadowOf(activity).receiveResult(new Intent(activity, captchaScreen.getClass()), shadowOf(captchaScreen).getResultCode(),
				shadowOf(captchaScreen).getResultIntent());
		Intent result = await(() -> shadowOf(activity).getNextStartedActivity());
		return Robolectric.buildActivity(classOf(result), result).setup().get();
	}

	static String message(Activity resultScreen)
	{
		return ((TextView) resultScreen.findViewById(R.id.resultMessage)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent)
	{
		try
		{
			// The intent's component names the class to build; a name not on the classpath fails
			// the test.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the probe gives something, for up to ten seconds.
	 */
	static <T> T await(Supplier<T> probe)
	{
		// 500 rounds with a 20 ms park each make the ten-second limit.
		for (int i = 0; i < 500; i++)
		{
			idle();
			T value = probe.get();
			if (value != null) return value;
			LockSupport.parkNanos(20_000_000L);
		}
		throw new AssertionError("nothing came");
	}
}
