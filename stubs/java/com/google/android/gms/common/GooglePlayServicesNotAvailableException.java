// Stand-in for Google Play services (not served): only the members the guide calls.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
