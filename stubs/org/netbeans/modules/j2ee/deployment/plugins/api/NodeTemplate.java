// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

/** Describes one folder of managed objects under a server node. */
public class NodeTemplate {
    private final String j2eeType;
    private final String displayName;

    public NodeTemplate(String j2eeType, String displayName) {
        this.j2eeType = j2eeType;
        this.displayName = displayName;
    }

    public String getJ2eeType() {
        return j2eeType;
    }

    public String getDisplayName() {
        return displayName;
    }
}
