package com.mopub.mobileads;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.util.XmlUtils;

import org.w3c.dom.Node;

/**
 * Reads the first VASTAdTagURI child of mNode and returns its text value.
 */
class VastWrapperXmlManager extends VastBaseInLineWrapperXmlManager {

    VastWrapperXmlManager(final Node node) {
        super(node);
        Preconditions.checkNotNull(node);
    }

    /**
     * Returns the value of the nested VASTAdTagURI node.
     */
    String getVastAdTagURI() {
        return XmlUtils.getNodeValue(XmlUtils.getFirstMatchingChildNode(mNode, "VASTAdTagURI"));
    }
}
