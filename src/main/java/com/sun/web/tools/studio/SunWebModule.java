package com.sun.web.tools.studio;

import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;

/**
 * A web module on one virtual server, known by its context root.
 */
public class SunWebModule implements TargetModuleID {

    private SunWebTarget target;
    private String path;

    public SunWebModule(SunWebTarget target, String path) {
        this.target = target;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Target getTarget() {
        return target;
    }

    /**
     * The module ID is the context root; DeployHost matches its commands against it.
     */
    public String getModuleID() {
        return path;
    }

    /**
     * The virtual server's home URL followed by the context root.
     */
    public String getWebURL() {
        return target.getServerUri() + path;
    }

    public TargetModuleID getParentTargetModuleID() {
        // A web module stands alone: it has no parent and no children.
        return null;
    }

    public TargetModuleID[] getChildTargetModuleID() {
        return null;
    }

    public String toString() {
        return target + ":" + path;
    }
}
