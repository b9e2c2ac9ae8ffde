/*
 * Requests the game can make of its host platform: showing or hiding ads and opening the
 * full-version market page.
 */
package com.galrivan.bridgeconstruct;

public interface IActivityRequestHandler 
{
	public void showAds(boolean show);
	public void showFullVersionMarketPage();
}
