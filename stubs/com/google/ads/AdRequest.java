// Stand-in for the ad SDK's request: no ad service is rebuilt here (see README).
package com.google.ads;

/**
 * The SDK has more error codes and request setters than this stub.
 */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}
}
