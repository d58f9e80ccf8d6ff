// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

import javax.enterprise.deploy.spi.DeploymentManager;

import org.netbeans.modules.j2ee.deployment.common.api.J2EEPlatformType;

public abstract class OptionalDeploymentManagerFactory {
    public abstract StartServer getStartServer(DeploymentManager dm);
    public abstract IncrementalDeployment getIncrementalDeployment(DeploymentManager dm);
    public abstract FindJSPServlet getFindJSPServlet(DeploymentManager dm);
    public abstract TargetModuleIDResolver getTargetModuleIDResolver(DeploymentManager dm);
    public abstract PluginManagedObjectFactory getPluginManagedObjectFactory();
    public abstract DConfigUpdater getDConfigUpdater();
    public abstract FindServerInnerPanel[] getFindServerInnerPanels();
    public abstract J2EEPlatformType getPlatformType(DeploymentManager dm);
}
