package belsaria.sender.ukraine;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import gateway.Gateway;

/**
 * The app's start (see README): the gateway stand-in and the main screen under Robolectric, printing
 * what the screen shows. Given -Dnumber and -Dmessage (and -Dcode), it sends them as a user does and
 * answers the captcha with the picture's code, or with -Danswer.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		MainScreen screen = new MainScreen();
		// Without -Dcode the screen keeps its default code.
		if (System.getProperty("code") != null) screen.selectCode(System.getProperty("code"));
		// Missing properties leave the fields empty.
		screen.type(R.id.numberField, System.getProperty("number", ""));
		screen.type(R.id.messageField, System.getProperty("message", ""));
		// A RoboMenu filled by the activity's own onCreateOptionsMenu gives the first item's title
		// to print.
		RoboMenu menu = new RoboMenu(screen.activity);
		screen.activity.onCreateOptionsMenu(menu);
		System.out.println(text(screen, R.id.numberPrefix) + " [" + ((Spinner) screen.view(R.id.operatorCodes)).getSelectedItem() + "] "
				+ text(screen, R.id.numberField) + "\n[" + (((CheckBox) screen.view(R.id.autoOperator)).isChecked() ? "x" : " ") + "] "
				+ text(screen, R.id.autoOperator) + "  operator: " + screen.operator() + "\nmessage (" + ((EditText) screen.view(R.id.messageField)).getHint()
				+ "): " + text(screen, R.id.messageField) + "\n[" + text(screen, R.id.send) + "]"
				+ (screen.view(R.id.newMessage).getVisibility() == View.VISIBLE ? "  [" + text(screen, R.id.newMessage) + "]" : "")
				+ "\nmenu: " + menu.getItem(0).getTitle());
		// Only -Dnumber decides whether a send follows the printout.
		if (System.getProperty("number") == null) return;

		Activity captcha = screen.send();
		System.out.println(captcha.getClass().getSimpleName() + ": the picture shows " + Gateway.lastCode);
		// -Danswer replaces the picture's code, for example to reach the wrong-code screen.
		Activity result = screen.answer(captcha, System.getProperty("answer", Gateway.lastCode));
		System.out.println(result.getClass().getSimpleName() + ": " + MainScreen.message(result) + "\ngateway outbox: " + Gateway.OUTBOX);
	}

	private static String text(MainScreen screen, int id)
	{
		return ((TextView) screen.view(id)).getText().toString();
	}
}
