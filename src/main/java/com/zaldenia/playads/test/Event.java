/*
 * Event kinds that the tasks pass to EventTracker.track, for example GET_PROMOS.
 */
package com.zaldenia.playads.test;

public enum Event {
	INIT, SCREEN_ROTATED, CACHE, SHOW, CANCEL, GET_PROMOS, CACHE_IMAGES, GET_SETTINGS, SEND_CONFIRMATION_TOKEN, SUBMIT_ALREADY_INSTALLED_PROMOS, SUBMIT_ALL_INSTALLED_APPS, CLOSED, TAPPED, ERROR
}
