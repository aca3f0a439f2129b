package com.app.shared.holder;

public final class ValueHolder {

	int value;

	// Reads the field through a null reference, so this always throws a NullPointerException.
	public final int getValue() {
		// The field is never assigned here, so it keeps its default of 0.
		return ((ValueHolder) null).value;
	}

}
