/*
 * Fills in the country-specific hooks of the shared main activity. It installs the helper objects,
 * the number prefix and the captcha store, and it starts each send on a new background thread. It
 * also picks the operator from the selected code and sets up analytics tracking.
 */
package belsaria.sender.ukraine.activity;

import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.ukraine.R;
import belsaria.sender.ukraine.data.UkrCaptchaKeeper;
import belsaria.sender.ukraine.oper.ua.UkrSendSMSTask;
import belsaria.sender.ukraine.utils.UkrAppRealizationUtils;
import belsaria.sender.ukraine.utils.UkrDefaultOperatorUtils;

public class UkraineMainActivity extends AMainActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initAppRealizationSpecific()
	{
		appRealizationUtils = new UkrAppRealizationUtils(getContext());
		defaultOperatorUtils = new UkrDefaultOperatorUtils();
			
		numberPrefix.setText(R.string.country_code);		
		
		captchaKeeper = new UkrCaptchaKeeper(getContext());
	}
	
	@Override
	protected void runSendSMSTaskThread(Integer operatorIndex, String operatorCode, String number, String sms)
	{
		// Each send gets a new Thread with no pooling, and the task receives the activity's
		// captcha as it stands at the moment of this call.
		new Thread(new UkrSendSMSTask(operatorIndex, operatorCode, number, sms, getContext(), captcha)).start();		
	}
		
	@Override
	protected void setSelectedOperatorInAutoCaseCountrySpecificOperator()
	{
		String numberStr = numberField.getText().toString();
		// With an empty number field nothing is chosen. Otherwise the selected code text is parsed
		// as an int, which throws NumberFormatException if the text is not numeric.
		if (numberStr.length() != 0)
		{
			int code = Integer.valueOf(operatorCodes.getSelectedItem().toString());
			setSelectedOperatorInAutoCase(((UkrDefaultOperatorUtils) defaultOperatorUtils).whichOperator(code));
		}
	}
	
	@Override
	protected void initGoogleAnalyticsTrackers()
	{
		try
		{
			easyTracker = EasyTracker.getInstance(this);
			tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
			// Any failure in these three steps is swallowed, so the activity still starts without
			// tracking.
			GoogleAnalytics.getInstance(this).setDefaultTracker(tracker);
		}
		catch (Exception e)
		{
			/* 
			 * tracking stays off if analytics can't be initialized
			 * */
		}
	}
	
}
