// Stands in for iConomy 6's Account: an account by name.
package com.iCo6.system;

public class Account {
	private final Holdings holdings;

	public Account(String name) {
		holdings = new Holdings(name);
	}

	public Holdings getHoldings() {
		return holdings;
	}
}
