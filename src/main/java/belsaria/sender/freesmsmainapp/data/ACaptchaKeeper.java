package belsaria.sender.freesmsmainapp.data;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

/**
 * Holds one captcha per operator index until it has been used.
 */
public abstract class ACaptchaKeeper
{
	protected ACaptchaUtils[] captchaUtils;
	/**
	 * The slots follow the operator indexes. A null slot means no captcha is held.
	 */
	protected Captcha[] captchas;

	public ACaptchaKeeper(AMainActivity context)
	{
		// init runs inside this constructor, before a subclass's own field initializers, so it
		// must not rely on them.
		init(context);
	}

	/**
	 * Fills {@link #captchaUtils} in operator index order and makes {@link #captchas} as long.
	 */
	protected abstract void init(AMainActivity context);

	/**
	 * Loads the operator's captcha when its slot is empty; call it off the UI thread.
	 */
	public synchronized Captcha getCaptcha(int operatorIndex) throws Exception
	{
		// The load holds the lock, so a concurrent removeCaptcha waits for it. A load that throws
		// leaves the slot empty.
		if (captchas[operatorIndex] == null)
		{
			captchas[operatorIndex] = captchaUtils[operatorIndex].getCaptcha();
		}
		return captchas[operatorIndex];
	}

	public synchronized void removeCaptcha(int operatorIndex)
	{
		captchas[operatorIndex] = null;
	}
}
