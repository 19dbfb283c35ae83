/*
 * Holds one gold total, zero at start; setGold stores any int, unchecked.
 */
package com.evrevan.bullethell;

/**
 * What the player keeps between rounds: the gold, held in memory.
 */
public class GameState {
	private int gold = 0;

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}
}
