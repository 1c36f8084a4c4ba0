// Stand-in for the Vungle SDK (VungleException). It never fills an ad by itself.
package com.vungle.warren.error;

public class VungleException extends Exception {
}
