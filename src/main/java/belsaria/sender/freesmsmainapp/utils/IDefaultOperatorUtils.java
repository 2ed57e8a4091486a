package belsaria.sender.freesmsmainapp.utils;

import belsaria.sender.freesmsmainapp.oper.x.Operatorable;

/**
 * Finds the operator that serves a number.
 */
public interface IDefaultOperatorUtils
{
	/**
	 * null means no operator was found; setSelectedOperatorInAutoCase then leaves the choice as it
	 * is.
	 */
	Operatorable whichOperator(Object params);
}
