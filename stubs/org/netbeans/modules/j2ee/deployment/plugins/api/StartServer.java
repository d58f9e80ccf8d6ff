// Stand-in for the IDE's API (the host is not available): only what the plug-in calls or implements.
package org.netbeans.modules.j2ee.deployment.plugins.api;

import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.status.ProgressObject;

import org.openide.debugger.DebuggerInfo;

public abstract class StartServer {
    public abstract boolean isAlsoTargetServer(Target target);
    public abstract boolean supportsStartDeploymentManager();
    public abstract ProgressObject startDeploymentManager();
    public abstract ProgressObject stopDeploymentManager();
    public abstract boolean needsStartForConfigure();
    public abstract boolean needsStartForTargetList();
    public abstract boolean needsStartForAdminConfig();
    public abstract boolean isRunning();
    public abstract boolean needsRestart();
    public abstract boolean isDebuggable(Target target);
    public abstract ProgressObject startDebugging(Target target);
    public abstract DebuggerInfo getDebugInfo(Target target);
}
