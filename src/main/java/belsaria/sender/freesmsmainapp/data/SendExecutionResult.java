package belsaria.sender.freesmsmainapp.data;

/**
 * The outcome of a send: the message to show, and whether the operator took it (<code>null</code>
 * when its answer wasn't understood).
 */
public class SendExecutionResult
{
	private String message;
	/**
	 * This is tri-state, so callers compare it with Boolean.TRUE rather than unboxing it.
	 */
	private Boolean isSuccessfully;
	/**
	 * True when the post ended in an exception rather than an answer.
	 */
	private boolean isExceptional;

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Boolean getIsSuccessfully()
	{
		return isSuccessfully;
	}

	public void setIsSuccessfully(Boolean isSuccessfully)
	{
		this.isSuccessfully = isSuccessfully;
	}

	public void setIsExceptional(boolean isExceptional)
	{
		this.isExceptional = isExceptional;
	}
}
