package belsaria.sender.freesmsmainapp.oper.x;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.oper.ASender;

/**
 * Sends one message through the operator's sender on the thread that runs it, then hands the
 * result to the main screen on the UI thread.
 */
public abstract class ASendSMSTask implements Runnable
{
	protected ASender sender;
	protected AMainActivity context;

	private final Integer operatorIndex;
	private final String operatorCode;
	private final String number;
	private final String sms;
	private final Captcha captcha;

	public ASendSMSTask(Integer operatorIndex, String operatorCode, String number, String sms,
			AMainActivity context, Captcha captcha)
	{
		this.operatorIndex = operatorIndex;
		this.operatorCode = operatorCode;
		this.number = number;
		this.sms = sms;
		this.context = context;
		this.captcha = captcha;
		// init runs after the fields are set, so it can read them, but before a subclass's own
		// field initializers.
		init(operatorIndex);
	}

	/**
	 * Sets {@link #sender} for the operator.
	 */
	protected abstract void init(Integer operatorIndex);

	@Override
	public void run()
	{
		// The post runs on the thread calling run(), so that must not be the UI thread.
		final SendExecutionResult result = sender.send(operatorCode, number, sms, captcha);
		// showSendResult starts an activity, so it is posted to the UI thread.
		context.runOnUiThread(() -> context.showSendResult(operatorIndex, sender, result));
	}
}
