package com.mopub.mobileads;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.util.XmlUtils;

import org.w3c.dom.Node;

/**
 * Reads the first VASTAdTagURI child of a and returns its text value.
 */
class m extends h {

    m(final Node node) {
        super(node);
        Preconditions.checkNotNull(node);
    }

    /**
     * Returns the value of the nested VASTAdTagURI node.
     */
    String f() {
        return XmlUtils.getNodeValue(XmlUtils.getFirstMatchingChildNode(a, "VASTAdTagURI"));
    }
}
