// Stand-in for the AppBrain SDK (not rebuilt here): the ad placement names.
package com.appbrain;

public enum AdId {
    EXIT
}
