/*
 * Adapts a SunWebDeploymentManager to the IDE's StartServer contract, so the IDE can ask about the
 * server's state but cannot launch it. Only isRunning asks the server, by forwarding to the
 * manager. Every other answer is fixed: start and debug requests return null, and the three
 * needsStartFor checks answer true, so configuring, listing targets and admin configuration all
 * need a server that is already running.
 */
package com.sun.web.tools.studio;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.status.ProgressObject;

import org.netbeans.modules.j2ee.deployment.plugins.api.StartServer;
import org.openide.debugger.DebuggerInfo;

/**
 * Implements the start server interface from the Deployment API.
 * Reports whether the server is running; starting, stopping and
 * debugging the server are not supported.
 *
 */

public class StartWebServer extends StartServer {

    private SunWebDeploymentManager dm;

    public StartWebServer(DeploymentManager dm) {
        // Because of this cast, the constructor throws ClassCastException for any
        // DeploymentManager that is not a SunWebDeploymentManager.
        this.dm = (SunWebDeploymentManager)dm;
    }

    public boolean isAlsoTargetServer(Target target){
        return false;
    }

    public boolean supportsStartDeploymentManager(){
        return false;
    }

    public ProgressObject startDeploymentManager(){
        return null;
    }

    public ProgressObject stopDeploymentManager(){
        return null;
    }

    public boolean needsStartForConfigure(){
        return true;
    }

    public boolean needsStartForTargetList(){
        return true;
    }

    public boolean needsStartForAdminConfig(){
        return true;
    }

    public boolean isRunning(){
        return dm.isRunning();
    }

    public boolean needsRestart(){
        return false;
    }

    public boolean isDebuggable(Target target){
        return false;
    }

    public ProgressObject startDebugging(Target target){
        return null;
    }

    public DebuggerInfo getDebugInfo(Target target) {
        return null;
    }

}
