package com.obbevel.common;

import com.obbevel.common.ui.Tile;

import java.util.ArrayList;
import java.util.Iterator;

public final class PairingList extends ArrayList {

	public final void addPairing(Tile src, Tile dest, int srcIndex, int destIndex) {
		if (!contains(dest))
			this.add(new Pairing(src, dest, srcIndex, destIndex));
	}

	// A tile is contained when some pairing targets the same row and column
	@Override
	public final boolean contains(Object arg0) {
		if (arg0 instanceof Tile) {
			Iterator it = this.iterator();
			while (it.hasNext()) {
				Pairing pairing = (Pairing) it.next();
				if (pairing.target.getRow() == ((Tile) arg0).getRow() && pairing.target.getCol() == ((Tile) arg0).getCol()) {
					return true;
				}
			}
		}
		return false;
	}
}
