// Stand-in for the maker's rewarded-ad library: the reward callback of RewardAdManager (never called).
package com.prilaren.ad.callback;

public class RewardAdCallback {
}
