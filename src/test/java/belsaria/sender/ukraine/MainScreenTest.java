package belsaria.sender.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import belsaria.sender.freesmsmainapp.pref.Preferences;
import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	@Test
	public void opensWithPrefixDefaultCodeAndAutoChoice() throws Exception
	{
		MainScreen screen = new MainScreen();
		assertEquals("+380", ((TextView) screen.view(R.id.numberPrefix)).getText().toString());
		assertEquals("67", ((Spinner) screen.view(R.id.operatorCodes)).getSelectedItem());
		assertEquals(true, ((CheckBox) screen.view(R.id.autoOperator)).isChecked());
		assertEquals("Kyivstar", screen.operator());
		assertEquals(View.GONE, screen.view(R.id.newMessage).getVisibility());
	}

	@Test
	public void autoChoiceFollowsCodeOnlyWithANumber() throws Exception
	{
		MainScreen screen = new MainScreen();
		// Code 63 alone does not move the choice; the operator stays Kyivstar until a number is
		// typed.
		screen.selectCode("63");
		assertEquals("Kyivstar", screen.operator());
		screen.type(R.id.numberField, "1234567");
		assertEquals("life:)", screen.operator());
		// With life:) chosen, the message field's first filter caps the text at 150 characters.
		assertEquals(150, ((InputFilter.LengthFilter) ((EditText) screen.view(R.id.messageField)).getFilters()[0]).getMax());
		screen.selectCode("94");
		assertEquals("Intertelecom", screen.operator());
		((CheckBox) screen.view(R.id.autoOperator)).setChecked(false);
		// The automatic choice is off, so selecting 50 leaves Intertelecom in place.
		screen.selectCode("50");
		assertEquals("Intertelecom", screen.operator());
	}

	@Test
	public void emptyNumberWarnsAndSendsNothing() throws Exception
	{
		MainScreen screen = new MainScreen();
		screen.type(R.id.messageField, "Hello");
		// Clicks directly rather than through send(), because no captcha screen should open and
		// send() would poll for ten seconds and then fail.
		screen.view(R.id.send).performClick();
		MainScreen.idle();
		assertEquals("Enter the number and the message", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen.activity).getNextStartedActivity());
	}

	/**
	 * The settings screen opens from the menu; what is set there changes the next main screen.
	 */
	@Test
	public void settingsChangeSignatureButtonAndLanguage() throws Exception
	{
		MainScreen screen = new MainScreen();
		// Menu item id 1 opens the settings; the class to build is read from the started intent,
		// not named here.
		shadowOf(screen.activity).clickMenuItem(1);
		Class<?> opened = Class.forName(shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
		PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(opened.asSubclass(Activity.class)).setup().get();
		((EditTextPreference) settings.findPreference("prefsSignature")).setText("Ann");
		((CheckBoxPreference) settings.findPreference("showBigNewMessageButton")).setChecked(true);

		screen = new MainScreen();
		screen.type(R.id.numberField, "1234567");
		screen.type(R.id.messageField, "Hi");
		// Gateway.lastCode is the code of the image the gateway served last, so this answer passes
		// the captcha.
		screen.answer(screen.send(), Gateway.lastCode);
		// The signature follows the text after a space: "Hi" and "Ann" give "Hi Ann".
		assertEquals("Hi Ann", Gateway.OUTBOX.get(Gateway.OUTBOX.size() - 1).text());
		// New message empties both the number and the message fields.
		screen.view(R.id.newMessage).performClick();
		assertEquals("", ((EditText) screen.view(R.id.numberField)).getText().toString());
		assertEquals("", ((EditText) screen.view(R.id.messageField)).getText().toString());

		((ListPreference) settings.findPreference("lang")).setValue("uk");
		// The ListPreference's value is what Preferences.getPrefsLang reads back.
		assertEquals("uk", Preferences.getPrefsLang(settings));
		screen = new MainScreen();
		assertEquals(View.VISIBLE, screen.view(R.id.newMessage).getVisibility());
		// With "uk" set, the Send button on the new screen shows its Ukrainian label.
		assertEquals("Надіслати", ((Button) screen.view(R.id.send)).getText().toString());
	}
}
