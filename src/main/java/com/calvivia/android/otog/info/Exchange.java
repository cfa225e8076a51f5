/*
 * Holds one currency exchange entry as public fields.
 */
package com.calvivia.android.otog.info;

public class Exchange
{
	public String exchangeId = "";
	public String exchangeRate = "";
	public String nationUniqueId = "";
	public String exchangeSymbol = "";
	public long decimalPlace;
	public String useYn = "";

	public Exchange()
	{
	}

	/**
	 * Copies every field from target into this object and returns this so calls can be chained;
	 * target must not be null.
	 */
	public Exchange copyData(Exchange target)
	{
		this.exchangeId = target.exchangeId;
		this.exchangeRate = target.exchangeRate;
		this.nationUniqueId = target.nationUniqueId;
		this.exchangeSymbol = target.exchangeSymbol;
		this.decimalPlace = target.decimalPlace;
		this.useYn = target.useYn;

		return this;
	}
}
