/* Stand-in for the absent framework: a single-sign-on moniker held as text. */
package com.lorvemex.core.signOn;

public class SignedOnUserMoniker implements ISignedOnUserMoniker
{
	private static final long serialVersionUID = 1L;

	private final String moniker;

	public SignedOnUserMoniker(String moniker)
	{
		this.moniker = moniker;
	}

	public String getMonikerString()
	{
		return moniker;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ISignedOnUserMoniker && java.util.Objects.equals(moniker, ((ISignedOnUserMoniker) o).getMonikerString());
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(moniker);
	}
}
