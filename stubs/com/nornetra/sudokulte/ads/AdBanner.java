package com.nornetra.sudokulte.ads;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: it only says whether the banner
 * would be shown or hidden.
 */
public class AdBanner {
	public void Show(boolean show) {
		System.out.println(show ? "Ad banner shown" : "Ad banner hidden");
	}
}
