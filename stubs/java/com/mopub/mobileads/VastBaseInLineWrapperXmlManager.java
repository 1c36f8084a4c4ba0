// Stand-in for the MoPub SDK (VastBaseInLineWrapperXmlManager: base of the VAST XML node wrappers, holding the wrapped node). It never fills an ad by itself.
package com.mopub.mobileads;

import org.w3c.dom.Node;

abstract class VastBaseInLineWrapperXmlManager {
    /** The wrapped XML node. */
    protected final Node mNode;

    VastBaseInLineWrapperXmlManager(Node node) {
        this.mNode = node;
    }
}
