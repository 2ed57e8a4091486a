package belsaria.sender.freesmsmainapp.oper.x;

/**
 * What the main screen reads about an operator.
 */
public interface IOperatorProperties
{
	/**
	 * The default properties give an empty name; a sender gives its domain for any index.
	 */
	String getOperatorName(int index);

	/**
	 * @return the longest message the operator's form takes
	 */
	Integer getSmsMaxLength();
}
