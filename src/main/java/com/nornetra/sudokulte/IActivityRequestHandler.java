/*
 * Lets the game ask its host platform to show or hide ads.
 */
package com.nornetra.sudokulte;

public interface IActivityRequestHandler {

   public void showAds(boolean show);
}
