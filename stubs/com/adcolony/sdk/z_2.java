// Plain stand-in for the AdColony ad SDK (not served): the loader of ad views.
package com.adcolony.sdk;

public class z_2 {
}
