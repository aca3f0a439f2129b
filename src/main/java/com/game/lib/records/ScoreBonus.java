/*
 * Maps a score to a bonus by counting how many entries of the thresholds list the score reaches,
 * in list order.
 */
package com.game.lib.records;

import java.util.Vector;

public final class ScoreBonus {
	
	private static Vector thresholds = new Vector();
	
	/**
	 * Returns bonus for determined score
	 * @param val score value
	 * @return bonus for determined score
	 */
	public static int bonusFor(int val) {
		if (thresholds.size() == 0 || val == 0) return 0;
		
		int inc = 0;
		int i = (thresholds.size() + 1);
		
		// i starts at size + 1 and drops by one for each leading threshold val reaches; with
		// thresholds 10, 50, 100 and val 60, i goes 4, 3, 2.
		while (inc < thresholds.size() && val >= ((Integer)thresholds.elementAt(inc)).intValue()) { 
			inc ++;
			i --;
		}
		
		switch (i) {
		case 101:
			i = 200;
			break;
		case 102:
			i = 500;
			break;
		case 103:
			i = 1000;
			break;
		case 104:
			i = 10000;
			break;
		case 105:
			i = 100000;
			break;
		case 106:
			i = 1000000;
			break;
		case 107:
			i = 10000000;
			break;
		case 108:
			i = 100000000;
			break;
		case 109:
			i = 1000000000;
			break;
		default:
			break;
		}
		return i;
	}

}
