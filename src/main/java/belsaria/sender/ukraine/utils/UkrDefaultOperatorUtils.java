/*
 * Maps a numeric mobile operator code, such as the 91 prefix, to an ASenderUa.OPERATOR constant.
 * The Object overload unwraps an array argument and delegates to the int overload.
 */
package belsaria.sender.ukraine.utils;

import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.freesmsmainapp.utils.IDefaultOperatorUtils;
import belsaria.sender.ukraine.oper.ua.ASenderUa;

public class UkrDefaultOperatorUtils implements IDefaultOperatorUtils {

	@Override
	@Deprecated
	public Operatorable whichOperator(Object params) {
		// params must be an Object[] whose first element is an Integer; any other shape throws a
		// ClassCastException.
		Object[] paramsObjArr = (Object[]) params;
		Integer operatorCode = (Integer) paramsObjArr[0];

		return whichOperator(operatorCode.intValue());
	}

	// maps a mobile operator code to its operator, null if unknown
	public ASenderUa.OPERATOR whichOperator(int operatorCode) {
		ASenderUa.OPERATOR returnedOper = null;
		// Example: 50 maps to MTS_UA and 91 maps to UKRT_UA, the same code that UkrTelecomUaSender
		// uses as its default. An unlisted code such as 92 returns null.
		switch (operatorCode) {
		case 63:
		case 93:
			returnedOper = ASenderUa.OPERATOR.LIFE_UA;
			break;
		case 99:
		case 95:
		case 66:
		case 50:
			returnedOper = ASenderUa.OPERATOR.MTS_UA;
			break;
		case 67:
		case 68:
		case 96:
		case 97:
		case 98:
			returnedOper = ASenderUa.OPERATOR.KIIV_UA;
			break;
		case 91:
			returnedOper = ASenderUa.OPERATOR.UKRT_UA;
			break;
		case 94:
			returnedOper = ASenderUa.OPERATOR.INTER_UA;
			break;

		default:
			break;
		}

		return returnedOper;
	}

}
