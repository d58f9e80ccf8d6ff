/*
 * Implements the DeploymentManager for WAR modules on a server given by host and port. Each
 * distribute, module query, start, stop and undeploy call builds a new ManagerImpl bound to this
 * manager and sends one request through it. The calls that act on modules return that same
 * ManagerImpl as their ProgressObject. Those calls and getTargets need the connected flag set at
 * construction, so a disconnected instance can only create configurations and answer locale and
 * version queries. The cached target array is the only field that changes after construction.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.config.SunWebappConfiguration;
import com.sun.web.tools.studio.util.URLWait;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.enterprise.deploy.model.DeployableObject;
import javax.enterprise.deploy.shared.DConfigBeanVersionType;
import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.DeploymentConfiguration;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.DConfigBeanVersionUnsupportedException;
import javax.enterprise.deploy.spi.exceptions.InvalidModuleException;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;
import javax.enterprise.deploy.spi.status.ProgressObject;

/* SunWebDeploymentManager delegates to the ManagerImpl class.
 *
 *
 */

public class SunWebDeploymentManager implements DeploymentManager {
    
    /**
     * Query states passed to ManagerImpl.list; getAvailableModules, getRunningModules and
     * getNonRunningModules each pass one of them.
     */
    static final int ENUM_AVAILABLE = 0;
    static final int ENUM_RUNNING = 1;
    static final int ENUM_NONRUNNING = 2;
    private DeploymentFactory deploymentFactory;
    private String host;
    private int    port;
    private String userName;
    private String password;
    /**
     * Set once at construction; when false, distribute, the module queries, getTargets, start,
     * stop and undeploy throw IllegalStateException.
     */
    private boolean connected;
    /**
     * Filled by the first getTargets call that finds the server running, and reset to null by any
     * call that finds it stopped.
     */
    private Target[] targets;

    /**
     * Creates new SunWebDeploymentManager
     */
    public SunWebDeploymentManager(DeploymentFactory df, String host, int port, boolean conn)  {
        // This path leaves userName and password null; the factory uses it for disconnected
        // managers.
        this.deploymentFactory = df;
        this.host = host;
        this.port = port;
        this.connected = conn;
    }

    public SunWebDeploymentManager(DeploymentFactory df, String host, int port, 
                                   boolean conn, String userName, String password)  {
        // Chains to the four-argument constructor so both paths set the same fields, then stores
        // the credentials that getUserName and getPassword return.
        this(df, host, port, conn);
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }
    
    public String getPassword() {
        return password;
    }
    
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Get the SunWebConfigurationInstance 
     */

    public DeploymentConfiguration createConfiguration(DeployableObject moduleArchive) throws InvalidModuleException {
        // Only WAR archives get a SunWebappConfiguration; any other module type is rejected before
        // a configuration object is built.
        if (!ModuleType.WAR.equals(moduleArchive.getType())) {
            throw new InvalidModuleException("Only WAR modules are supported for SunWebDeploymentManager");
        }
        return new SunWebappConfiguration(moduleArchive);
    }

    /**
     * Distribute the module and deployment plan to the target servers.
     * 
     * @param targetList The targets the module is to be deployed to.
     * @param moduleArchive The module to be deployed
     * @param deploymentPlan The deployment plan for the module
     */
    public ProgressObject distribute(Target[] targetList, InputStream moduleArchive,
             InputStream deploymentPlan) throws IllegalStateException {
        if (!isConnected()) {
            throw new IllegalStateException("SunWebDeploymentManager.distribute called on disconnected instance");
        }
        // The ManagerImpl does the upload and is also the returned ProgressObject, so the caller
        // follows this one distribution through it; this stream overload calls deploy, while the
        // File overload below calls install.
        ManagerImpl im = new ManagerImpl(this);
        im.deploy(targetList, moduleArchive, deploymentPlan);
        return im;
    }

    public  ProgressObject distribute(Target[] targetList, File moduleArchive,
             File deploymentPlan) throws IllegalStateException {
        if (!isConnected()) {
            throw new IllegalStateException("SunWebDeploymentManager.distribute called on disconnected instance");
        }
        ManagerImpl im = new ManagerImpl(this);
        im.install(targetList, moduleArchive, deploymentPlan);
        return im;
    }

    /**
     *
     * This is to deal with Locale settings
     *
     */
    public Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public Locale[] getSupportedLocales() {
        return Locale.getAvailableLocales();
    }
    
    public boolean isLocaleSupported(Locale l) {
        if (l == null) {
            return false;
        }
        // The locale passes only if equals matches it against an entry of
        // Locale.getAvailableLocales; a null argument has already returned false.
        Locale[] supLocales = getSupportedLocales();
        for (int i = 0; i < supLocales.length; i++) {
            if (l.equals(supLocales[i])) {
                return true;
            }
        }
        return false;
    }

    public void setLocale(Locale l) throws UnsupportedOperationException {
        // XXX TODO: implement this
    }

    public DConfigBeanVersionType getDConfigBeanVersion() {
        return DConfigBeanVersionType.V1_3_1;
    }

    public boolean isDConfigBeanVersionSupported(DConfigBeanVersionType version) {
        return DConfigBeanVersionType.V1_3_1.equals(version);
    }

    public void setDConfigBeanVersion(DConfigBeanVersionType version) throws DConfigBeanVersionUnsupportedException {
        // Accepts only V1_3_1 and throws for anything else, including null; a valid call changes
        // no state, since there is no other version to switch to.
        if (!DConfigBeanVersionType.V1_3_1.equals(version)) {
            throw new DConfigBeanVersionUnsupportedException("unsupported version");
        }
    }

    public TargetModuleID[] getAvailableModules(ModuleType moduleType, Target[] targetList) throws TargetException, IllegalStateException {
        return getModules(ENUM_AVAILABLE, moduleType, targetList);
    }

    public TargetModuleID[] getNonRunningModules(ModuleType moduleType, Target[] targetList) throws TargetException, IllegalStateException {
        return getModules(ENUM_NONRUNNING, moduleType, targetList);
    }

    public TargetModuleID[] getRunningModules(ModuleType moduleType, Target[] targetList) throws TargetException, IllegalStateException {
        return getModules(ENUM_RUNNING, moduleType, targetList);
    }

    /**
     * First rejects disconnected use. For WAR it then joins the ManagerImpl.list results of each
     * target in order, so targets A then B give A's modules followed by B's; an empty target list
     * gives an empty array.
     */
    private TargetModuleID[] getModules(int state, ModuleType moduleType, Target[] targetList) throws TargetException, IllegalStateException {
        if (!isConnected()) {
            throw new IllegalStateException("SunWebDeploymentManager.getModules called on disconnected instance");
        }
        // ignore moduleType if it's not a WAR, just return an empty list
        if (!ModuleType.WAR.equals(moduleType)) {
            return new TargetModuleID[0];
        }

        List idlist = new ArrayList();
        ManagerImpl im = new ManagerImpl(this);
        for (int i = 0; i < targetList.length; i++) {
            TargetModuleID[] tmids = im.list(targetList[i], state);
            for (int j = 0; j < tmids.length; j++) {
                idlist.add(tmids[j]);
            }
        }
        return   (TargetModuleID[]) idlist.toArray(new TargetModuleID[idlist.size()]);
    }

    public Target[] getTargets() throws IllegalStateException {
        if (!isConnected()) {
            throw new IllegalStateException("SunWebDeploymentManager.getTargets called on disconnected instance");
        }
        // The running check comes first, so a stopped server always gives null and clears the
        // cache. Only a running server with no cached array causes a fetch, and later calls return
        // that same array until the server is seen stopped.
        if (!isRunning()) targets = null; 
        else if (targets == null) {
            ManagerImpl im = new ManagerImpl(this);
            targets = im.getTargets();
        }
        return targets;
    }

    public boolean isRedeploySupported() {
        return false; 
    }

    public ProgressObject redeploy(TargetModuleID[] tmID, InputStream moduleArchive,
                                   InputStream deploymentPlan) throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException("SunWebDeploymentManager.redeploy not supported yet.");
    }

    public ProgressObject redeploy(TargetModuleID[] tmID, File moduleArchive,
                                   File deploymentPlan) throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException("SunWebDeploymentManager.redeploy not supported yet.");
    }

    public void release() {
        // XXX TODO: implement this
    }

    public ProgressObject start(TargetModuleID[] tmID) throws IllegalStateException {
        if (!isConnected()) {
            throw new IllegalStateException("SunWebDeploymentManager.start called on disconnected instance");
        }
        // Exactly one SunWebModule is accepted. An empty array fails the length test before
        // tmID[0] is read, and an array of two modules or a single TargetModuleID of another class
        // is also rejected; stop and undeploy use the same rule.
        if ((tmID.length != 1) || !(tmID[0] instanceof SunWebModule)) {
            throw new IllegalStateException("SunWebDeploymentManager.start invalid TargetModuleID passed");
        }
        ManagerImpl im = new ManagerImpl(this);
        im.start((SunWebModule)tmID[0]);
        return im;
    }

    public ProgressObject stop(TargetModuleID[] tmID) throws IllegalStateException {
        if (!isConnected()) {
            throw new IllegalStateException("SunWebDeploymentManager.stop called on disconnected instance");
        }
        if ((tmID.length != 1) || !(tmID[0] instanceof SunWebModule)) {
            throw new IllegalStateException("SunWebDeploymentManager.stop invalid TargetModuleID passed");
        }
        ManagerImpl im = new ManagerImpl(this);
        im.stop((SunWebModule)tmID[0]);
        return im;
    }

    public ProgressObject undeploy(TargetModuleID[] tmID) throws IllegalStateException {
        if (!isConnected()) {
            throw new IllegalStateException("SunWebDeploymentManager.undeploy called on disconnected instance");
        }
        if ((tmID.length != 1) || !(tmID[0] instanceof SunWebModule)) {
            throw new IllegalStateException("SunWebDeploymentManager.undeploy invalid TargetModuleID passed");
        }
        ManagerImpl im = new ManagerImpl(this);
        // Undeploy maps to ManagerImpl.remove.
        im.remove((SunWebModule)tmID[0]);
        return im;
    }

    public boolean isRunning() {
        // No flag is stored: each call runs URLWait.waitForStartup for this manager with an
        // argument of 1000, so getTargets and StartWebServer.isRunning each start a new probe.
        return URLWait.waitForStartup(this, 1000);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getPlainUri() {
        return "http://"+host+":"+port;
    }
}
