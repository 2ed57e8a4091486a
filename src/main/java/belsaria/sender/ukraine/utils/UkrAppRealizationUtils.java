/*
 * Factory that maps an operator index to the matching sender, building each one with the stored
 * Context. The checks run in order, and the first equalsByIndex match decides the sender. An index
 * that matches none of them falls back to the default operator properties from the base class.
 */
package belsaria.sender.ukraine.utils;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;
import belsaria.sender.freesmsmainapp.utils.AAppRealizationUtils;
import belsaria.sender.ukraine.oper.ua.ASenderUa;
import belsaria.sender.ukraine.oper.ua.inter.InterTelecomUaSender;
import belsaria.sender.ukraine.oper.ua.kiivs.KiivStarUaSender;
import belsaria.sender.ukraine.oper.ua.life.LifeUaSender;
import belsaria.sender.ukraine.oper.ua.mts.MtsUaSender;
import belsaria.sender.ukraine.oper.ua.ukrtel.UkrTelecomUaSender;

public class UkrAppRealizationUtils extends AAppRealizationUtils {
	
	private Context context;

	public UkrAppRealizationUtils(Context context) {
		this.context = context;
	}
	
	@Override
	public IOperatorProperties getOperatorProperties(Integer operator) {
		IOperatorProperties operatorProperties;
		if (ASenderUa.OPERATOR.INTER_UA.equalsByIndex(operator)) {
			operatorProperties = new InterTelecomUaSender(context);
		} else
		if (ASenderUa.OPERATOR.KIIV_UA.equalsByIndex(operator)) {
			operatorProperties = new KiivStarUaSender(context);
		} else
		if (ASenderUa.OPERATOR.LIFE_UA.equalsByIndex(operator)) {
			operatorProperties = new LifeUaSender(context);
		} else
		if (ASenderUa.OPERATOR.MTS_UA.equalsByIndex(operator)) {
			operatorProperties = new MtsUaSender(context);
		} else
		if (ASenderUa.OPERATOR.UKRT_UA.equalsByIndex(operator)) {
			operatorProperties = new UkrTelecomUaSender(context);
		} else {
			// Unknown indices get the base class default rather than null.
			operatorProperties = super.getDefaultOperatorProperties();
		}
		
		return operatorProperties;
	}
}
