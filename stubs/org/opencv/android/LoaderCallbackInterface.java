// Stand-in for OpenCV's Android loader callback (Android-only, not in the Java API jar).
package org.opencv.android;

/**
 * OpenCV's onPackageInstall method is absent here.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int MARKET_ERROR = 2;
    int INSTALL_CANCELED = 3;
    int INCOMPATIBLE_MANAGER_VERSION = 4;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
