/*
 * Callback receiving the id of an item that was clicked.
 */
package com.garvalio.piano.wallpapers;

public interface ItemClickListener {
	void onItemClick(int itemId);
}
