// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

import java.io.File;

import javax.enterprise.deploy.model.DeployableObject;
import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.DeploymentConfiguration;
import javax.enterprise.deploy.spi.exceptions.ConfigurationException;

public interface DeploymentPlanSplitter {
    void readDeploymentPlanFiles(DeploymentConfiguration config, DeployableObject module,
                                 File[] deploymentPlans) throws ConfigurationException;
    void writeDeploymentPlanFiles(DeploymentConfiguration config, DeployableObject module,
                                  File[] deploymentPlans) throws ConfigurationException;
    String[] getDeploymentPlanFileNames(ModuleType type);
}
