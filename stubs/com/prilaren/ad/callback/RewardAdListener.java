// Stand-in for the maker's rewarded-ad library: the ad event listener of RewardAdManager (never called).
package com.prilaren.ad.callback;

public class RewardAdListener {
}
