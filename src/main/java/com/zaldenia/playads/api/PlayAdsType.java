package com.zaldenia.playads.api;

/**
 * Play ads types
 * 
 * 
 */
public enum PlayAdsType {

	// Scratch screen
	SCRATCH_SCREEN,

	// Games list
	GAME_LIST,

	// Slot machine
	SLOT_MACHINE,
	
	// Memory game
	MEMORY_GAME,
	
	// Cover Flow
	COVER_FLOW,
	
	// Full Screen Interstitial ads. 
	INTERSTITIAL,
	
	// Video
	VIDEO;

}
