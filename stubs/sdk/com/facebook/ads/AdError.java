// Stand-in for the Audience Network SDK's error: the project only receives it.
package com.facebook.ads;

/**
 * Unlike the SDK's AdError, this carries no code or message.
 */
public class AdError {
}
