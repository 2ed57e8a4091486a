/*
 * Supplies the base captcha keeper with one captcha helper per operator and an empty captcha array
 * of the same length.
 */
package belsaria.sender.ukraine.data;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;
import belsaria.sender.ukraine.oper.ua.inter.InterTelecomUaCaptchaUtils;
import belsaria.sender.ukraine.oper.ua.kiivs.KiivStarUaCaptchaUtils;
import belsaria.sender.ukraine.oper.ua.life.LifeUaCaptchaUtils;
import belsaria.sender.ukraine.oper.ua.mts.MtsUaCaptchaUtils;
import belsaria.sender.ukraine.oper.ua.ukrtel.UkrTelecomUaCaptchaUtils;

public class UkrCaptchaKeeper extends ACaptchaKeeper
{
	
	public UkrCaptchaKeeper(AMainActivity context)
	{
		super(context);
	}
	
	@Override
	protected void init(AMainActivity context)
	{
		// The array order matches the OPERATOR indices in ASenderUa: KIIV_UA is 0, MTS_UA 1,
		// LIFE_UA 2, UKRT_UA 3 and INTER_UA 4. An operator index therefore lines up with both
		// arrays.
		captchaUtils = new ACaptchaUtils[]
		{
			new KiivStarUaCaptchaUtils(context),
			new MtsUaCaptchaUtils(context),
			new LifeUaCaptchaUtils(context),
			new UkrTelecomUaCaptchaUtils(context),
			new InterTelecomUaCaptchaUtils(context)
		};
		// Sized from captchaUtils so the two arrays keep the same length. Every slot starts as
		// null.
		captchas = new Captcha[captchaUtils.length];
	}

}
