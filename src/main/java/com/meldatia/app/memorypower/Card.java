package com.meldatia.app.memorypower;

/**
 * One card of the game grid. Cards with equal numbers show the same symbol and match. Status 0 is
 * face down, 1 is face up and 2 is removed. count is how many times the card has been opened.
 */
public class Card {
	private int position;
	private int number;
	private int status;
	private int count = 0;

	public Card(int position, int number, int status) {
		this.position = position;
		this.number = number;
		this.status = status;
	}

	public int getNumber() {
		return number;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void incrementCount() {
		count++;
	}
}
