/*
 * Shows the captcha picture decoded from the EXTRA_IMAGE bytes and, on Ok, returns the typed text
 * under EXTRA_ANSWER with RESULT_OK to the main screen, which then runs its pending send.
 */
package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import belsaria.sender.freesmsmainapp.R;

/**
 * Shows the captcha image and returns the user's answer.
 */
public class GetCaptchaActivity extends Activity
{
	/**
	 * Keys shared with AMainActivity, which puts the image and reads the answer.
	 */
	public static final String EXTRA_IMAGE = "image";
	public static final String EXTRA_ANSWER = "answer";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_captcha);
		byte[] image = getIntent().getByteArrayExtra(EXTRA_IMAGE);
		((ImageView) findViewById(R.id.captchaImage)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
		final EditText answer = findViewById(R.id.captchaAnswer);
		// Leaving by Back sets no result, so the caller gets RESULT_CANCELED and sends nothing.
		findViewById(R.id.captchaOk).setOnClickListener(view -> {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_ANSWER, answer.getText().toString()));
			finish();
		});
	}
}
