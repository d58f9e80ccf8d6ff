package com.sun.web.tools.studio;

import com.sun.web.tools.studio.ui.FindInner;

import javax.enterprise.deploy.spi.DeploymentManager;

import org.netbeans.modules.j2ee.deployment.common.api.J2EEPlatformType;
import org.netbeans.modules.j2ee.deployment.plugins.api.DConfigUpdater;
import org.netbeans.modules.j2ee.deployment.plugins.api.FindJSPServlet;
import org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel;
import org.netbeans.modules.j2ee.deployment.plugins.api.IncrementalDeployment;
import org.netbeans.modules.j2ee.deployment.plugins.api.OptionalDeploymentManagerFactory;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectFactory;
import org.netbeans.modules.j2ee.deployment.plugins.api.StartServer;
import org.netbeans.modules.j2ee.deployment.plugins.api.TargetModuleIDResolver;

/**
 * Optional services of this plugin; the getters that return null mark services that are not
 * provided.
 */
public class OptionalFactory extends OptionalDeploymentManagerFactory {
    /**
     * Return an implementation of the StartServer interface.
     */
    public StartServer getStartServer(DeploymentManager dm) {
        return new StartWebServer(dm);
    }
    /**
     * IncrementalDeployment is not supported; returns null.
     */
    public IncrementalDeployment getIncrementalDeployment(DeploymentManager dm) {
        return null;
    }
    /**
    * FindJSPServlet is not supported; returns null.
    */
    public FindJSPServlet getFindJSPServlet(DeploymentManager dm) {
        return null;
    }
    /**
    * TargetModuleIDResolver is not supported; returns null.
    */
    public TargetModuleIDResolver getTargetModuleIDResolver(DeploymentManager dm) {
        return null;
    }

    /**
     * A new instance is returned on each call, so no state is shared between callers.
     */
    public PluginManagedObjectFactory getPluginManagedObjectFactory() {
        return new ManagedObjectFactory();
    }

    public DConfigUpdater getDConfigUpdater() {
        return new DeploymentConfigUpdater();
    }
    
    /**
     * Return an array of modules. Each module manages its own 
     * 'look & feel" of the find server inner panel.
     */
    public FindServerInnerPanel[] getFindServerInnerPanels () {
        // A single panel handles finding this server.
        FindServerInnerPanel[] find= new FindServerInnerPanel[1];
        find[0]= new FindInner();
        return find;
    }

    /**
     * Every deployment manager reports the J2EE 1.3 platform.
     */
    public J2EEPlatformType getPlatformType(DeploymentManager dm) {
        return J2EEPlatformType.J2EE_13;
    }
}
