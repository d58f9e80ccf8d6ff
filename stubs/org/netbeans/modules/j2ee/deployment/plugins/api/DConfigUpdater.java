// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

import javax.enterprise.deploy.spi.DConfigBean;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;

public interface DConfigUpdater {
    boolean updateResources(DConfigBean rootBean, RequestedResource[] reqs);
}
