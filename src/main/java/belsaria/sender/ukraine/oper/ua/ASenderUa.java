/*
 * Defines the five operators, each with a fixed numeric index, and a base sender that turns an
 * index into the operator's enum name.
 */
package belsaria.sender.ukraine.oper.ua;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ASender;
import belsaria.sender.freesmsmainapp.oper.x.Operatorable;

public abstract class ASenderUa extends ASender
{
	public enum OPERATOR implements Operatorable
	{
		KIIV_UA(0),
		MTS_UA(1),
		LIFE_UA(2),
		UKRT_UA(3),
		INTER_UA(4);
		
		private Integer index;
		
		private OPERATOR(Integer index)
		{
			this.index = index;
		}
		
		@Override
		public Integer getIndex()
		{
			return index;
		}
		
		public boolean equalsByIndex(Integer index)
		{
			// Compares with equals on the boxed Integer rather than ==. A null argument gives
			// false.
			return this.index.equals(index);
		}
		
		
		/**
		 * @return <code>null</code> if there isn't operator with defined {@param index}.<br>
		 */
		public static OPERATOR getOperator(Integer index)
		{
			// Scans the five constants in order. For example, index 2 returns LIFE_UA and index 7
			// returns null.
			for (OPERATOR operator : values())
			{
				if (operator.equalsByIndex(index)) return operator;
			}
			return null;
		}				
	}

	public ASenderUa(Context context)
	{
		super(context);
	}	

	/**
	 * @return "" if operator not present
	 */
	@Override
	public String getOperatorName(int ind)
	{
		OPERATOR oper = OPERATOR.getOperator(ind);
		// The int is autoboxed for the lookup, and the name comes from the enum's toString, so
		// index 0 gives "KIIV_UA".
		return oper == null ? "" : oper.toString();
	}

}
