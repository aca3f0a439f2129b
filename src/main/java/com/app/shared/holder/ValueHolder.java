/*
 * Holds one package-visible int that other classes read through a final getter.
 */
package com.app.shared.holder;

public final class ValueHolder {

	int value;

	public final int getValue() {
		return value;
	}

}
