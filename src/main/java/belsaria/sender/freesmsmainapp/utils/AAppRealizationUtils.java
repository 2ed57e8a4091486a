/*
 * Maps an operator index to what the main screen reads about it; the subclass supplies the
 * country's operators.
 */
package belsaria.sender.freesmsmainapp.utils;

import belsaria.sender.freesmsmainapp.oper.x.IOperatorProperties;

/**
 * The country's operators, by index.
 */
public abstract class AAppRealizationUtils
{
	/**
	 * One shared fallback with an empty name and a 160-character limit.
	 */
	private static final IOperatorProperties DEFAULT_OPERATOR_PROPERTIES = new IOperatorProperties()
	{
		@Override
		public String getOperatorName(int index)
		{
			return "";
		}

		@Override
		public Integer getSmsMaxLength()
		{
			// one plain SMS
			return 160;
		}
	};

	public abstract IOperatorProperties getOperatorProperties(Integer operator);

	public IOperatorProperties getDefaultOperatorProperties()
	{
		return DEFAULT_OPERATOR_PROPERTIES;
	}
}
