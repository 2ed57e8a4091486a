/*
 * Chooses the operator-specific sender for a send task by matching the operator index against the
 * OPERATOR enum. Everything else is inherited from ASendSMSTask, which receives every constructor
 * argument.
 */
package belsaria.sender.ukraine.oper.ua;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.x.ASendSMSTask;
import belsaria.sender.ukraine.oper.ua.inter.InterTelecomUaSender;
import belsaria.sender.ukraine.oper.ua.kiivs.KiivStarUaSender;
import belsaria.sender.ukraine.oper.ua.life.LifeUaSender;
import belsaria.sender.ukraine.oper.ua.mts.MtsUaSender;
import belsaria.sender.ukraine.oper.ua.ukrtel.UkrTelecomUaSender;

public class UkrSendSMSTask extends ASendSMSTask
{

	public UkrSendSMSTask(Integer operatorIndex, String operatorCode, String number,
			String sms, AMainActivity context, Captcha captcha)
	{
		super(operatorIndex, operatorCode, number, sms, context, captcha);
	}
	
	@Override
	protected void init(Integer operatorIndex)
	{
		// Each branch tests one index from 0 to 4, and because the indices are distinct, the order
		// of the tests does not matter. An index that matches none of them, including null, leaves
		// sender unassigned by this method.
		if (ASenderUa.OPERATOR.INTER_UA.equalsByIndex(operatorIndex))
		{
			sender = new InterTelecomUaSender(context);
		}
		else if (ASenderUa.OPERATOR.KIIV_UA.equalsByIndex(operatorIndex))
		{
			sender = new KiivStarUaSender(context);
		}
		else if (ASenderUa.OPERATOR.LIFE_UA.equalsByIndex(operatorIndex))
		{
			sender = new LifeUaSender(context);
		}
		else if (ASenderUa.OPERATOR.MTS_UA.equalsByIndex(operatorIndex))
		{
			sender = new MtsUaSender(context);
		}
		else if (ASenderUa.OPERATOR.UKRT_UA.equalsByIndex(operatorIndex))
		{
			sender = new UkrTelecomUaSender(context);
		}
	}

}
