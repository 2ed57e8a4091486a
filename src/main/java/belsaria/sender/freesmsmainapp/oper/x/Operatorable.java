package belsaria.sender.freesmsmainapp.oper.x;

/**
 * An operator of the country, known to the app by its index.
 */
public interface Operatorable
{
	/**
	 * The index is both the operator spinner's position and the captcha keeper's slot.
	 */
	Integer getIndex();
}
