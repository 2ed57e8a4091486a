/*
 * Drives the send screen: an operator code spinner, number field, operator spinner with an
 * auto-detect box, message field and Send. With auto detection on, any change to the code or
 * number asks the subclass to pick the operator, and picking an operator caps the message length.
 * Send builds the text, keeps the send as pendingSend, loads the operator's captcha on a worker
 * thread and opens the operator's captcha screen. The answer returned in onActivityResult is
 * stored on captcha and pendingSend runs; the send task then calls showSendResult, which drops the
 * used captcha and opens the Ok or Fail screen.
 */
package belsaria.sender.freesmsmainapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.stub.GetCaptchaActivity;
import belsaria.sender.freesmsmainapp.activity.stub.SendResultActivity;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.oper.ASender;
import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.freesmsmainapp.pref.Preferences;
import belsaria.sender.freesmsmainapp.utils.AAppRealizationUtils;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.freesmsmainapp.utils.IDefaultOperatorUtils;
import belsaria.sender.freesmsmainapp.utils.SenderProperties;

/**
 * The main screen: operator code, number, operator (chosen by hand or found from the code), message
 * and Send. A send loads the operator's captcha, asks the user for it, then runs the country's send
 * task, whose result opens the operator's result screen.
 */
public abstract class AMainActivity extends Activity implements AdapterView.OnItemSelectedListener, TextWatcher
{
	/**
	 * Request code for the captcha screen; onActivityResult acts only on results carrying it.
	 */
	private static final int REQUEST_CAPTCHA = 1;
	/**
	 * Item id of the single entry that onCreateOptionsMenu adds.
	 */
	private static final int MENU_SETTINGS = 1;

	protected AAppRealizationUtils appRealizationUtils;
	protected IDefaultOperatorUtils defaultOperatorUtils;
	protected ACaptchaKeeper captchaKeeper;
	/**
	 * Captcha of the send in progress: set in askCaptcha, given its answer in onActivityResult,
	 * and set to null when sending without a captcha.
	 */
	protected Captcha captcha;
	protected TextView numberPrefix;
	protected EditText numberField;
	protected Spinner operatorCodes;
	protected EasyTracker easyTracker;
	protected Tracker tracker;

	private CheckBox autoOperator;
	private Spinner operators;
	private EditText messageField;
	private View newMessageButton;
	/**
	 * The send that waits for the captcha answer; it is rebuilt on every Send press, so an answer
	 * always goes with the latest text.
	 */
	private Runnable pendingSend;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The chosen language is applied before setContentView, so the inflated layout already
		// takes its strings from that locale; the default value keeps the device language.
		String lang = Preferences.getPrefsLang(this);
		if (!Preferences.LANG_DEFAULT.equals(lang))
		{
			Configuration configuration = getResources().getConfiguration();
			configuration.setLocale(new Locale(lang));
			getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
		}
		setContentView(R.layout.main);
		numberPrefix = findViewById(R.id.numberPrefix);
		operatorCodes = findViewById(R.id.operatorCodes);
		numberField = findViewById(R.id.numberField);
		autoOperator = findViewById(R.id.autoOperator);
		operators = findViewById(R.id.operators);
		messageField = findViewById(R.id.messageField);
		newMessageButton = findViewById(R.id.newMessage);

		// Runs before the listeners below are attached, because the selection and text callbacks
		// read appRealizationUtils and call the country's operator lookup.
		initAppRealizationSpecific();
		initGoogleAnalyticsTrackers();

		operatorCodes.setSelection(new SenderProperties(this).getDefaultOpCodesIndex());
		operatorCodes.setOnItemSelectedListener(this);
		operators.setOnItemSelectedListener(this);
		numberField.addTextChangedListener(this);
		// Turning auto detection on picks the operator at once from the current code and number.
		autoOperator.setOnCheckedChangeListener((button, checked) -> onOperatorInputChanged());
		findViewById(R.id.send).setOnClickListener(view -> send());
		// Clears only the number and the message; the chosen code and operator stay.
		newMessageButton.setOnClickListener(view -> {
			numberField.setText("");
			messageField.setText("");
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The trackers stay null when the subclass sets none, and the calls are then skipped.
		if (easyTracker != null) easyTracker.activityStart(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Read on every resume, so a change made in the settings screen shows on return.
		newMessageButton.setVisibility(Preferences.getPrefsShowBigNewMessageButton(this) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (easyTracker != null) easyTracker.activityStop(this);
	}

	/**
	 * Sets the country's helpers, the number prefix and the captcha keeper.
	 */
	protected abstract void initAppRealizationSpecific();

	protected abstract void initGoogleAnalyticsTrackers();

	protected abstract void runSendSMSTaskThread(Integer operatorIndex, String operatorCode, String number, String sms);

	/**
	 * Selects the operator that serves the code and number in the fields.
	 */
	protected abstract void setSelectedOperatorInAutoCaseCountrySpecificOperator();

	protected AMainActivity getContext()
	{
		return this;
	}

	/**
	 * @param operator <code>null</code> leaves the choice as it is
	 */
	protected void setSelectedOperatorInAutoCase(Operatorable operator)
	{
		if (operator != null) operators.setSelection(operator.getIndex());
	}

	private void onOperatorInputChanged()
	{
		// With auto detection off, the user's own operator choice is left untouched.
		if (autoOperator.isChecked()) setSelectedOperatorInAutoCaseCountrySpecificOperator();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// A new operator limits what can be typed into the message to its smsMaxLength, e.g. at
		// most 160 characters when that is its limit. A change of code instead reruns auto
		// detection.
		if (parent == operators)
		{
			int length = appRealizationUtils.getOperatorProperties(position).getSmsMaxLength();
			messageField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		}
		else
		{
			onOperatorInputChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Every edit of the number reruns auto detection.
		onOperatorInputChanged();
	}

	private void send()
	{
		final String number = numberField.getText().toString();
		String sms = messageField.getText().toString();
		// An empty number or message stops here with a hint; nothing is tracked or loaded.
		if (number.length() == 0 || sms.length() == 0)
		{
			Toast.makeText(this, R.string.fill_number_and_message, Toast.LENGTH_SHORT).show();
			return;
		}
		String signature = Preferences.getPrefsSignature(this);
		// The signature follows after one space: message "Hi" with signature "Bye" sends "Hi Bye";
		// an empty signature leaves the message as it is.
		final String text = signature.length() == 0 ? sms : sms + " " + signature;
		// Values are captured now, so edits made while the captcha screen is open don't change
		// what gets sent.
		final Integer operatorIndex = operators.getSelectedItemPosition();
		final String operatorCode = operatorCodes.getSelectedItem().toString();
		if (tracker != null) tracker.sendEvent("sms", "send", operators.getSelectedItem().toString(), null);

		pendingSend = () -> runSendSMSTaskThread(operatorIndex, operatorCode, number, text);
		// Without a captcha the send runs at once, and no earlier captcha is left in the field.
		if (SenderProperties.sendWithoutCaptcha)
		{
			captcha = null;
			pendingSend.run();
			return;
		}
		// Loading the captcha goes to the network, so it runs on its own thread. The result always
		// comes back to the UI thread, as null when loading threw.
		new Thread(() -> {
			Captcha loaded = null;
			try
			{
				loaded = captchaKeeper.getCaptcha(operatorIndex);
			}
			catch (Exception e)
			{
				ExceptionsUtils.handleException(e);
			}
			final Captcha result = loaded;
			runOnUiThread(() -> askCaptcha(operatorIndex, result));
		}).start();
	}

	private void askCaptcha(Integer operatorIndex, Captcha loaded)
	{
		captcha = loaded;
		// Null means loading failed and shows captcha_not_loaded; a captcha without an image shows
		// its own text instead.
		if (loaded == null || loaded.getImage() == null)
		{
			// a captcha without a picture holds the operator's answer: shown, and asked for anew next time
			if (loaded != null) captchaKeeper.removeCaptcha(operatorIndex);
			Toast.makeText(this, loaded == null ? getString(R.string.captcha_not_loaded) : loaded.getDeCapture(), Toast.LENGTH_SHORT).show();
			return;
		}
		// The operator's properties are cast to ASender to reach its captcha screen, and only that
		// screen's class is used to build the intent.
		ASender sender = (ASender) appRealizationUtils.getOperatorProperties(operatorIndex);
		Intent intent = new Intent(this, sender.getGetCaptchaActivity().getClass());
		startActivityForResult(intent.putExtra(GetCaptchaActivity.EXTRA_IMAGE, loaded.getImage()), REQUEST_CAPTCHA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the captcha screen without Ok gives no RESULT_OK, so nothing is sent, and the
		// next Send press replaces the pending send.
		if (requestCode == REQUEST_CAPTCHA && resultCode == RESULT_OK)
		{
			// The answer goes onto the captcha kept from askCaptcha, before the send that uses it
			// runs.
			captcha.setCapture(data.getStringExtra(GetCaptchaActivity.EXTRA_ANSWER));
			pendingSend.run();
		}
	}

	/**
	 * Called by the send task on the UI thread: the captcha has been used, and the operator's Ok or
	 * Fail screen shows the result.
	 */
	public void showSendResult(Integer operatorIndex, ASender sender, SendExecutionResult result)
	{
		// A captcha serves one send, so its slot is cleared and the next Send loads a fresh one.
		captchaKeeper.removeCaptcha(operatorIndex);
		// A null isSuccessfully (answer not understood) opens the Fail screen, since only
		// Boolean.TRUE picks Ok.
		Activity screen = Boolean.TRUE.equals(result.getIsSuccessfully()) ? sender.getSendResultOk() : sender.getSendResultFail();
		startActivity(new Intent(this, screen.getClass()).putExtra(SendResultActivity.EXTRA_MESSAGE, result.getMessage()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Items other than settings get the default handling.
		if (item.getItemId() != MENU_SETTINGS) return super.onOptionsItemSelected(item);
		startActivity(new Intent(this, Preferences.class));
		return true;
	}
}
