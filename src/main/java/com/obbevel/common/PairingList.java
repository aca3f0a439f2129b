/*
 * Raw list of Pairing entries in which addPairing keeps at most one pairing per target board
 * position, because contains matches tiles by row and column.
 */
package com.obbevel.common;

import com.obbevel.common.ui.Tile;

import java.util.ArrayList;
import java.util.Iterator;

public final class PairingList extends ArrayList {

	public final void addPairing(Tile src, Tile dest, int srcIndex, int destIndex) {
		// Example: once a pairing targets row 2, column 3, adding another whose dest sits at 2,3
		// is ignored, even from a different source.
		if (!contains(dest))
			this.add(new Pairing(src, dest, srcIndex, destIndex));
	}

	// A tile is contained when some pairing targets the same row and column
	@Override
	public final boolean contains(Object object) {
		// Non-Tile arguments, Pairing objects included, always give false.
		if (object instanceof Tile) {
			Iterator it = this.iterator();
			while (it.hasNext()) {
				Pairing pairing = (Pairing) it.next();
				if (pairing.target.getRow() == ((Tile) object).getRow() && pairing.target.getCol() == ((Tile) object).getCol()) {
					return true;
				}
			}
		}
		return false;
	}
}
