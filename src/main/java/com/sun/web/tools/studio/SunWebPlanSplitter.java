/*
 * Moves a module's deployment configuration between the IDE and a plan file on disk. Reading
 * restores the configuration from the first file in the array, and writing saves it to that same
 * first file; any further files are ignored. An IOException in either direction is thrown again as
 * a ConfigurationException that carries its localized message.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.config.SunWebappConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.enterprise.deploy.model.DeployableObject;
import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.DeploymentConfiguration;
import javax.enterprise.deploy.spi.exceptions.ConfigurationException;

import org.netbeans.modules.j2ee.deployment.plugins.api.DeploymentPlanSplitter;

/** SunWebPlanSplitter implements the DeploymentPlanSplitter interface.
 *
 */

public class SunWebPlanSplitter implements DeploymentPlanSplitter {

    public void readDeploymentPlanFiles(DeploymentConfiguration config,
            DeployableObject jar, File[] deploymentPlans)
            throws ConfigurationException{
        // A configuration from another plugin is only logged, and the read still goes ahead.
        if (!(config instanceof SunWebappConfiguration))
            SunWebDeploymentFactory.getEM().log("SunWS is asked to read DeploymentConfiguration of another plugin");

        // try-with-resources closes the file stream even when restore throws.
        try (InputStream is = new BufferedInputStream(new FileInputStream(deploymentPlans[0]), 4086)) {
            config.restore(is);
        } catch (IOException e) {
            throw new ConfigurationException(e.getLocalizedMessage());
        }
    }

    public void writeDeploymentPlanFiles(DeploymentConfiguration config,
            DeployableObject jar, File[] deploymentPlans)
            throws ConfigurationException{
        if (!(config instanceof SunWebappConfiguration))
            SunWebDeploymentFactory.getEM().log("SunWS is asked to write DeploymentConfiguration of another plugin");

        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(deploymentPlans[0]), 4086)) {
            config.save(os);
        } catch (IOException e) {
            throw new ConfigurationException(e.getLocalizedMessage());
        }
    }
    
    public String[] getDeploymentPlanFileNames(ModuleType type){
        if (type.equals(ModuleType.WAR)) {
            // WAR modules have this one plan file name; every other module type gets null rather
            // than an empty array.
            return new String [] {"remote-deployment/SUNWwbsvr61.xml"};
        }
        return null;
    }
}
