/*
 * Adapts this plugin's deployment manager and targets to JSR 77 management: it wraps a
 * SunWebDeploymentManager in a SunWebManagement and builds a J2EEServer ObjectName in the SUNWws61
 * domain whose name key is the target's string form.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.mgmt.SunWebManagement;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.j2ee.Management;

import org.netbeans.modules.j2ee.deployment.plugins.api.ManagementMapper;
import org.openide.ErrorManager;

public class ManagementWrapper implements ManagementMapper {

    public Management getManagement(DeploymentManager dm) {
        if (!(dm instanceof SunWebDeploymentManager)) {
            throw new IllegalArgumentException();
        }
	return new SunWebManagement((SunWebDeploymentManager) dm);
    }

    public ObjectName getTargetJ2eeServer(Target t) {
        if (!(t instanceof SunWebTarget)) {
            throw new IllegalArgumentException();
        }
        try {
	    return new ObjectName(
                    "SUNWws61" + ":j2eeType=J2EEServer,name=" +
                    t);
        } catch (MalformedObjectNameException e) {
            // If the target's string is not a legal key value, the name is malformed; this is
            // logged and null is returned.
            SunWebDeploymentFactory.getEM().notify( 
                            ErrorManager.INFORMATIONAL, e);
        }
        return null;
    }

}
