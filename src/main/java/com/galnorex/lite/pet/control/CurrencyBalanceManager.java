/*
 * Holds one currency's balance and keeps a locale-grouped display string in step with each change.
 * Once the balance is made infinite, setBalance and incrementBalance are ignored and the string
 * stays the infinity text.
 */
package com.galnorex.lite.pet.control;

import com.galnorex.lite.pet.model.Resources;

import java.text.DecimalFormat;

//Controls the balance of one currency type (credits or premium credits)
public class CurrencyBalanceManager
{
	/**
	 * CurrencyManager also writes this directly on purchases, and checks isInfinite itself first.
	 */
	protected long
		balance = 0;
	
	public String
		balanceString = "0";
	
	public CurrencyManager.CURRENCY_TYPE
		currencyType = CurrencyManager.CURRENCY_TYPE.CREDITS;
	
	private boolean
		isInfinite = false;
	
	public CurrencyBalanceManager(CurrencyManager.CURRENCY_TYPE type)
	{
		this.currencyType = type;
	}
	
	public void incrementBalance(long amount)
	{
		//Safety
		if (!isInfinite) {
			this.balance += amount;
			// Grouping follows the default locale, so 1234567 shows as "1,234,567" under English
			// grouping.
			this.balanceString = DecimalFormat.getNumberInstance().format(this.balance);
		}
	}
	
	public void setBalance(long money)
	{
		//Safety
		if (!isInfinite) {
			this.balance = money;
			this.balanceString = DecimalFormat.getNumberInstance().format(this.balance);
		}
	}
	
	public long getBalance() { return this.balance; }
	
	public boolean isInfinite() { return isInfinite; }
	public void setInfiniteBalance() {
		balance = 999999;//This is a large number
		this.balanceString = Resources.getInfinityString();
		isInfinite = true;
	}
}
