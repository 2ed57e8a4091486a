/*
 * Displays the text passed under EXTRA_MESSAGE, the message a send produced; the main screen opens
 * an operator's Ok or Fail screen with that extra after each send.
 */
package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import belsaria.sender.freesmsmainapp.R;

/**
 * Shows the message of a send's result.
 */
public class SendResultActivity extends Activity
{
	public static final String EXTRA_MESSAGE = "message";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_result);
		((TextView) findViewById(R.id.resultMessage)).setText(getIntent().getStringExtra(EXTRA_MESSAGE));
	}
}
