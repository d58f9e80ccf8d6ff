/*
 * Wraps a VServer as a deployment target: the name comes from its combined name, the server URI
 * from its home URL, and the description is a fixed bundle label.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.mgmt.VServer;

import javax.enterprise.deploy.spi.Target;

import org.openide.util.NbBundle;

/**
 * This class implements target from the 
 * Deployment API
 *
 */

public class SunWebTarget implements Target {

    private VServer vserver;

    public SunWebTarget(VServer vserver){
        this.vserver = vserver;
    }

    /**
     * Returns the target's name
     */
    public String getName()
    {
        return vserver.getCombinedName();
    }

    /**
     * Returns the target's description
     */
    public String getDescription()
    {
        return NbBundle.getMessage(SunWebTarget.class, "LBL_SunWebTargetDescription");
    }

    public String getServerUri() {
        return vserver.getHomeURL();
    }

    public String toString(){
        // Returns the name, so the target shows as its combined name wherever it is printed.
        return this.getName();
    }

    public VServer getVServer() {
        return vserver;
    }
    
}
