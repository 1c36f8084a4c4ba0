// Stand-in for the MoPub SDK (h: base of the VAST XML node wrappers, holding the wrapped node). It never fills an ad by itself.
package com.mopub.mobileads;

import org.w3c.dom.Node;

class h {
    /** The wrapped XML node. */
    final Node a;

    h(Node node) {
        this.a = node;
    }
}
