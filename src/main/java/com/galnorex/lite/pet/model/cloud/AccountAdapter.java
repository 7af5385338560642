/*
 * Wraps an Android Account so that converting it to a string gives the account's name.
 */
package com.galnorex.lite.pet.model.cloud;

import android.accounts.Account;
import android.annotation.SuppressLint;

public class AccountAdapter {

	private Account account = null;

	public AccountAdapter (Account account) {
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}

	@Override
	@SuppressLint("NewApi")
	public String toString() {
		// Starting empty means a null account yields a blank string instead of a
		// NullPointerException.
		String accountName = "";
		if (account != null) {
			accountName = account.name;
		}
		return accountName;
	}
}
