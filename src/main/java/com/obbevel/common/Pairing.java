/*
 * Records one move from a source tile to a target tile with their indices; PairingList reads the
 * target field directly.
 */
package com.obbevel.common;

import com.obbevel.common.ui.Tile;

public final class Pairing {

	Tile source;

	Tile target;

	int sourceIndex;

	int targetIndex;

	public Pairing(Tile source, Tile target, int srcIndex, int destIndex) {
		this.source = source;
		this.target = target;
		this.sourceIndex = srcIndex;
		this.targetIndex = destIndex;
	}
	
	@Override
	public final String toString() {
		return target+"  "+source;
	}

}
