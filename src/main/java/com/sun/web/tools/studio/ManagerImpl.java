/*
 * Deploys, starts, stops and removes web modules, finds targets, and reads or changes JDBC
 * connection pools and resources by driving a web server's HTML administration pages over HTTP.
 * Every page request goes through syncRun, which sends a GET or a form POST with basic
 * authentication and copies the reply into a stream. One of the nested HTMLEditorKit parser
 * callbacks then reads that reply, picking values out of forms, links, options, inputs and tables.
 * Changes are followed by syncApply, which posts to the virtual server's start or restart page.
 * Module commands store their inputs in shared fields, set cmdType, fire a RUNNING event and post
 * this object to a single shared RequestProcessor, whose run dispatches on cmdType and fires
 * COMPLETED or FAILED. Target, module, pool and resource lookups and edits run synchronously on
 * the caller's thread.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.config.plan.DeploymentPlan;
import com.sun.web.tools.studio.config.plan.FileEntry;
import com.sun.web.tools.studio.config.webaux.SunWebAux;
import com.sun.web.tools.studio.mgmt.JDBCConnectionPool;
import com.sun.web.tools.studio.mgmt.JDBCResource;
import com.sun.web.tools.studio.mgmt.VServer;
import com.sun.web.tools.studio.mgmt.WebModule;
import com.sun.web.tools.studio.util.Base64;
import com.sun.web.tools.studio.util.HttpPostRequest;
import com.sun.web.tools.studio.util.ProgressEventSupport;
import com.sun.web.tools.studio.util.Status;
import com.sun.web.tools.studio.util.URLWait;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.enterprise.deploy.shared.ActionType;
import javax.enterprise.deploy.shared.CommandType;
import javax.enterprise.deploy.shared.StateType;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.OperationUnsupportedException;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.status.ClientConfiguration;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressListener;
import javax.enterprise.deploy.spi.status.ProgressObject;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.openide.ErrorManager;
import org.openide.util.RequestProcessor;

/** Runs deployment and management commands against the web server
 * administration pages.
 */
public class ManagerImpl implements ProgressObject, Runnable {
    
    /**
     * Shared by every ManagerImpl and created on first use by rp().
     */
    private static RequestProcessor rp;
    /**
     * Builds the processor under the class lock, so concurrent first calls get one instance. A
     * throughput of 1 means posted commands run one at a time.
     */
    private static synchronized RequestProcessor rp() {
        if (rp == null)
            rp = new RequestProcessor("WebServer management", 1);
        return rp;
    }
    
    private SunWebDeploymentManager dm;
    /**
     * Holds the progress listeners and the latest DeploymentStatus. Every command reports through
     * it, with this object as the event source.
     */
    private ProgressEventSupport pes;
    /**
     * Module IDs added by syncDeploy for each target that both uploaded and applied. It stays null
     * until the first success and is not cleared afterwards, so later deploys on the same object
     * add to it.
     */
    private List wmIds;
    
    // starting variables for the various commands
    private WebModule[] webModules;
    /**
     * Input fields hold one command at a time. Each public command method overwrites them before
     * posting run, and run reads them on the processor thread.
     */
    private Target[] targets;
    /**
     * The WAR stream. syncDeploy reads it to the end and closes it through the JarInputStream that
     * wraps it.
     */
    private java.io.InputStream warInput;
    /**
     * Deployment plan stream. syncDeploy parses it once with DeploymentPlan.createGraph and closes
     * it after copying the WAR.
     */
    private java.io.InputStream deplPlanInput;
    /**
     * Module addressed by start, stop, remove and restart. Its target selects the virtual server
     * pages, and its path selects the module row.
     */
    private SunWebModule wmIdInput;
    /**
     * Selects the branch taken in run, and tags each Status fired while that command runs.
     */
    private javax.enterprise.deploy.shared.CommandType cmdType;
    
    
    /** Creates a new ManagerImpl object.
     * @param dm The deployment manager which created this ManagerImpl
     */
    public ManagerImpl(SunWebDeploymentManager dm) {
        this.dm = dm;
        pes = new ProgressEventSupport(this);
    }
    
    /**
     * Queues a distribute of one WAR to all given targets and returns without waiting. The streams
     * are read later on the processor thread, so the caller must keep them open until the final
     * COMPLETED or FAILED event.
     */
    public void deploy(Target[] t, java.io.InputStream is,
    java.io.InputStream deplPlan) {
        targets = t;
        warInput = is;
        deplPlanInput = deplPlan;
        cmdType = CommandType.DISTRIBUTE;
        // The first event carries a null module ID, because syncDeploy creates module IDs only
        // after a target succeeds.
        pes.fireHandleProgressEvent(
        null, new Status( ActionType.EXECUTE, cmdType, "", StateType.RUNNING));
        // A delay of 0 runs the command as soon as the processor is free. run then dispatches on
        // cmdType DISTRIBUTE to syncDeploy.
        rp().post(this, 0, Thread.NORM_PRIORITY);
    }
    
    /**
     * If either file is missing, the stack trace is printed, nothing is deployed and a FAILED
     * status is reported.
     */
    public void install(Target[] t, java.io.File wmfile, java.io.File deplPlan) {
        try {
            // Both files are opened here on the caller's thread. Only reading and uploading happen
            // later, on the processor thread.
            deploy(t, new FileInputStream(wmfile), new FileInputStream(deplPlan));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pes.fireHandleProgressEvent(null, new Status(ActionType.EXECUTE,
            CommandType.DISTRIBUTE, e.getLocalizedMessage(), StateType.FAILED));
        }
    }
    
    /**
     * Queues an undeploy. syncRemove finds the module by its path and posts delete for it.
     */
    public void remove(SunWebModule wmId) {
        wmIdInput = wmId;
        cmdType = CommandType.UNDEPLOY;
        // Events for module commands carry the module ID as their source. deploy's events pass
        // null instead.
        pes.fireHandleProgressEvent(
        wmIdInput, new Status( ActionType.EXECUTE, cmdType, 
        "", StateType.RUNNING));
        rp().post(this, 0, Thread.NORM_PRIORITY);
    }
    
    /**
     * Queues enabling the module. If the module is already enabled, it is reported COMPLETED
     * without any edit post.
     */
    public void start(SunWebModule wmId) {
        wmIdInput = wmId;
        cmdType = CommandType.START;
        pes.fireHandleProgressEvent(
        wmIdInput, new Status( ActionType.EXECUTE, cmdType, "", 
        StateType.RUNNING));
        rp().post(this, 0, Thread.NORM_PRIORITY);
    }
    
    /**
     * Queues disabling the module. If the module is already disabled, it is reported COMPLETED
     * without any edit post.
     */
    public void stop(SunWebModule wmId) {
        wmIdInput = wmId;
        cmdType = CommandType.STOP;
        pes.fireHandleProgressEvent(wmIdInput, new Status( ActionType.EXECUTE, cmdType, "", StateType.RUNNING));
        rp().post(this, 0, Thread.NORM_PRIORITY);
    }
    
    /**
     * The stop runs at once on the caller's thread, so the start posted after it finds its own
     * command in the shared fields.
     */
    public void restart(SunWebModule wmId) {
        wmIdInput = wmId;
        cmdType = CommandType.STOP;
        // run is synchronized, so this stop waits for any command running on the processor thread
        // to finish first. It then fires its own progress events.
        run();
        // start resets cmdType to START and posts, so only the second half of the restart is
        // asynchronous.
        start(wmId);
    }
    
    /**
     * Delegates to restart: a synchronous stop followed by a queued start.
     */
    public void reload(SunWebModule wmId) {
        restart(wmId);
    }
    
    /**
     * Builds every virtual server target by walking the admin pages from the top down. The status
     * page lists servers, each server's selectClass page lists its classes, and each class's
     * selectVS page lists its virtual servers. classView then adds their home URLs. Every request
     * runs synchronously, and a page that fails to load or parse just yields no entries at its
     * level.
     */
    public Target[] getTargets() {
        String command = "/https-admserv/bin/status";
        OutputStream ostream = new ByteArrayOutputStream();
        List result = new ArrayList();
        // One delegator is reused for every page. Each parse gets a fresh callback, so no state
        // carries over between pages.
        javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
        
        // The syncRun result is ignored here. A failed request leaves ostream empty, the parse
        // finds no options, and the result is no servers and an empty array.
        syncRun(command, ostream, null);
        StatusParserCallback spc = new StatusParserCallback();
        try {
            pd.parse (new StringReader (ostream.toString ()), spc, true);
        } catch (IOException e) {
            // do nothing if we cannot parse, we'll have no targets
        }
        VServer.Server[] wss = spc.getServers();
        for (int i = 0; i < wss.length; i++) {
            // Page paths are rooted at the server's uri. For example, a server uri u gives
            // /u/app/selectClass.jsp.
            command = "/" + wss[i].getUri() + "/app/selectClass.jsp";
            ostream = new ByteArrayOutputStream();
            
            syncRun(command, ostream, null);
            SelectVClassCallback svc = new SelectVClassCallback(wss[i]);
            try {
                pd.parse (new StringReader (ostream.toString ()), svc, true);
            } catch (IOException e) {
                
            }
            
            VServer.VClass[] vcs = svc.getVClasses();
            for (int j = 0; j < vcs.length; j++) {
                // Class pages nest under the server with a class- prefix. For example, server u
                // and class c give /u/class-c/app/selectVS.jsp.
                command = "/" + wss[i].getUri() + "/class-" + vcs[j].getUri() +
                "/app/selectVS.jsp";
                ostream = new ByteArrayOutputStream();
                
                syncRun(command, ostream, null);
                SelectVServerCallback svsc = new SelectVServerCallback(vcs[j]);
                try {
                    pd.parse (new StringReader (ostream.toString ()), svsc, true);
                } catch (IOException e) {
                    
                }
                
                VServer[] vss = svsc.getVServers();
                
                // classView is parsed after the VServer objects exist, because ClassViewCallback
                // sets home URLs on those same objects rather than creating new ones.
                command = "/" + wss[i].getUri() + "/class-" + vcs[j].getUri() +
                "/app/classView.jsp";
                ostream = new ByteArrayOutputStream();
                
                syncRun(command, ostream, null);
                ClassViewCallback cvc = new ClassViewCallback(vss);
                try {
                    pd.parse (new StringReader (ostream.toString ()), cvc, true);
                } catch (IOException e) {
                    
                }
                // Each virtual server becomes one target, whether or not classView found a home
                // URL for it.
                for (int k = 0; k < vss.length; k++)
                    result.add(new SunWebTarget(vss[k]));
            }
        }
        
        // Empty when no server was found. The array type is SunWebTarget[].
        return (SunWebTarget[]) result.toArray(new SunWebTarget[result.size()]);
        
    }
    
    /**
     * Lists the modules on one virtual server, filtered by state. One request is made, and a
     * failed or empty page gives an empty array.
     */
    TargetModuleID[] list(Target t, int state)
    throws javax.enterprise.deploy.spi.exceptions.TargetException {
        // The page path is built from the SunWebTarget's virtual server, so any other Target type
        // is rejected with TargetException.
        if (!(t instanceof SunWebTarget))
            throw new TargetException("ManagerImpl.list called on illegal target");
        
        SunWebTarget swt = (SunWebTarget) t;
        // This local shadows the webModules field of the same name. The field is left untouched.
        WebModule[] webModules = syncWebAppEditGET(swt);
        List modules = new ArrayList();
        
        // state 0 selects all modules, 1 only enabled ones, 2 only disabled ones
        for (int i = 0; i < webModules.length; i++) {
            // Example: a disabled module is added for state 0 or 2 and skipped for state 1. A
            // state value outside 0 to 2 matches neither branch, so nothing is returned.
            if (webModules[i].isEnabled()) {
                if (state == 0 || state == 1)
                    modules.add(new SunWebModule(swt, webModules[i].getUri()));
            } else {
                if (state == 0 || state == 2)
                    modules.add(new SunWebModule(swt, webModules[i].getUri()));
            }
        }
        
        return (SunWebModule[]) modules.toArray(new SunWebModule[modules.size()]);
    }
    
    public ClientConfiguration getClientConfiguration(TargetModuleID t) {
        return null;
    }
    
    /**
     * Returns the status last fired through pes by any command on this object.
     */
    public DeploymentStatus getDeploymentStatus() {
        return pes.getDeploymentStatus();
    }
    
    /**
     * Returns the modules deployed so far, or an empty array before any deploy succeeded. The
     * runtime array type is SunWebModule[].
     */
    public TargetModuleID[] getResultTargetModuleIDs() {
        if (wmIds == null)
            return new TargetModuleID[0];
        return (TargetModuleID[]) wmIds.toArray(
        new SunWebModule[wmIds.size()]);
    }
    
    /**
     * cancel and stop below always throw, so both flags report false.
     */
    public boolean isCancelSupported() {
        return false;
    }
    
    /**
     * Throws on every call, consistent with isCancelSupported returning false.
     */
    public void cancel() throws OperationUnsupportedException {
        throw new OperationUnsupportedException (
        "cancel not supported in WS deployment");
    }
    
    public boolean isStopSupported() {
        return false;
    }
    
    /**
     * This is the ProgressObject stop, unrelated to stop(SunWebModule). It throws on every call.
     */
    public void stop() throws OperationUnsupportedException {
        throw new OperationUnsupportedException (
        "stop not supported in WS deployment");
    }
    
    public void addProgressListener(ProgressListener l) {
        pes.addProgressListener(l);
    }
    
    public void removeProgressListener(ProgressListener l) {
        pes.removeProgressListener(l);
    }
    
    /**
     * Reads the pool list page of the first target's server, then one edit page per pool, so n
     * pools cost n+1 requests. Each returned pool has its attributes, properties and last-modified
     * stamp filled from its own edit page. targets must hold at least one SunWebTarget.
     */
    public JDBCConnectionPool[] getJdbcConnectionPools(Target[] targets) {
        // pools are looked up on the first target only
        SunWebTarget swt = (SunWebTarget) targets[0];
        // Only the server name from the target goes into the URL. For example, server name a gives
        // /https-a/app/jdbcConnectionPools.jsp.
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/jdbcConnectionPools.jsp";
        OutputStream ostream = new ByteArrayOutputStream();
        
        syncRun(command, ostream, null);
        javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
        JDBCPoolCallback jpc = new JDBCPoolCallback(swt.getVServer());
        try {
            pd.parse (new StringReader (ostream.toString ()), jpc, true);
        } catch (IOException e) {
            // do nothing if we cannot parse, we'll have no pools
        }
        JDBCConnectionPool[] pools = jpc.getPools();
        // Each fill hands the pool new collections and fills them from that pool's edit page.
        for (int i = 0; i < pools.length; i++)
            fillJdbcConnectionPoolAttributes(swt, pools[i]);
        return pools;
    }
    
    /**
     * Loads the pool's edit page and parses it with EditJDBCPoolCallback, which writes straight
     * into the pool. The callback gives the pool new empty collections as soon as it is built, so
     * attributes held before are replaced even if the page cannot be loaded.
     */
    private void fillJdbcConnectionPoolAttributes(SunWebTarget swt,
    JDBCConnectionPool pool) {
        // The pool name is appended as given. syncRun later escapes only its spaces, as %20.
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/editJDBCConnectionPool.jsp?poolname=" + pool.getName();
        javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
        OutputStream ostream = new ByteArrayOutputStream();
        
        syncRun(command, ostream, null);
        EditJDBCPoolCallback ejpc = new EditJDBCPoolCallback(pool);
        try {
            pd.parse (new StringReader (ostream.toString ()), ejpc, true);
        } catch (IOException e) {
            // do nothing if we cannot parse, we'll have no attributes
        }
    }
    
    /**
     * Posts the pool's whole current state to javaconfig, together with the edit page name. It
     * sends every attribute, every property as a numbered triple, and the last-modified stamp read
     * earlier. It returns only whether the request went through and does not apply the change;
     * setJdbcResourceAttributes applies after calling it.
     */
    public boolean updateJDBCConnectionPool(SunWebTarget swt,
    JDBCConnectionPool pool) {
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/javaconfig";
        OutputStream ostream = new ByteArrayOutputStream();
        List parms = new ArrayList();
        
        // fromjsp carries the name of the edit page alongside the field values.
        parms.add(new HttpPostRequest.Parameter("fromjsp",
        "editJDBCConnectionPool.jsp"));
        parms.add(new HttpPostRequest.Parameter("poolname", pool.getName()));
        Iterator it = pool.getAttributeList().iterator();
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            parms.add(new HttpPostRequest.Parameter(a.getName(),
            a.getValue()));
        }
        Properties props = pool.getProperties();
        Enumeration propNames = props.propertyNames();
        // Properties are sent as repeated parallel fields. The first property sends
        // propertydeleteoptions 0, propertynames key and propertyvalues value; the second sends
        // index 1, and so on, in propertyNames order.
        int i = 0;
        while (propNames.hasMoreElements()) {
            String key = (String) propNames.nextElement();
            parms.add(new HttpPostRequest.Parameter("propertydeleteoptions",
            Long.toString(i++)));
            parms.add(new HttpPostRequest.Parameter("propertynames", key));
            parms.add(new HttpPostRequest.Parameter("propertyvalues",
            props.get(key)));
        }
        // LAST_MODIFIED_TIME echoes the hidden field that EditJDBCPoolCallback read from the edit
        // page.
        parms.add(new HttpPostRequest.Parameter("LAST_MODIFIED_TIME",
        pool.getLastModified()));
        
        HttpPostRequest.Parameter[] params =
        (HttpPostRequest.Parameter[]) parms.toArray(
        new HttpPostRequest.Parameter[parms.size()]);
        
        return syncRun(command, ostream, params);
    }
    
    /**
     * Creates a pool on the first target's server. It takes the name out of attrList, converts the
     * select-style attributes, fills defaults for needed attributes that are absent, and reads a
     * fresh LAST_MODIFIED_TIME from the new-pool page. It then posts everything to javaconfig and
     * applies. The caller's attrList is changed in place. The method returns the pool, or null if
     * the post or the apply fails.
     */
    public JDBCConnectionPool createJdbcConnectionPool(Target[] targets,
    AttributeList attrList, Properties props) {
        // targets must hold at least one SunWebTarget, and only the first is used.
        SunWebTarget swt = (SunWebTarget) targets[0];
        Iterator it = attrList.iterator();
        // The name is matched ignoring case and removed, so it is not sent again as a plain
        // attribute. If several entries match, the last one wins; if none matches, the name stays
        // null.
        String name = null;
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            if ("name".equalsIgnoreCase(a.getName())) {
                name = (String) a.getValue();
                it.remove();
            }
        }
        JDBCConnectionPool pool = new JDBCConnectionPool(swt.getVServer(), name);
        pool.setAttributeList(attrList);
        pool.setProperties(props);
        
        List parms = new ArrayList();
        
        parms.add(new HttpPostRequest.Parameter("fromjsp",
        "newJDBCConnectionPool.jsp"));
        parms.add(new HttpPostRequest.Parameter("poolname", name));
        // datasourceclassname is sent here from the pool. In the loop below, an attribute of that
        // name takes an empty branch and is not posted again.
        parms.add(new HttpPostRequest.Parameter("datasourceclassname", pool.getDatasourceClassname()));
        // Properties use the same numbered triples as updateJDBCConnectionPool.
        Enumeration propNames = props.propertyNames();
        int i = 0;
        while (propNames.hasMoreElements()) {
            String key = (String) propNames.nextElement();
            parms.add(new HttpPostRequest.Parameter("propertydeleteoptions",
            Long.toString(i++)));
            parms.add(new HttpPostRequest.Parameter("propertynames", key));
            parms.add(new HttpPostRequest.Parameter("propertyvalues",
            props.get(key)));
        }
        // attributes the server form needs; missing ones get defaults below
        java.util.HashSet neededSet = new java.util.HashSet();
        neededSet.add("steadypoolsize");
        neededSet.add("maxpoolsize");
        neededSet.add("poolresizequantity");
        neededSet.add("idletimeout");
        neededSet.add("maxwaittime");
        neededSet.add("connectionvalidationrequired");
        neededSet.add("validationmethod");
        neededSet.add("tablename");
        neededSet.add("failallconnections");
        neededSet.add("transactionisolation");
        neededSet.add("guaranteeisolationlevel");
        
        // Converted attributes, and the defaults added later, are collected here and added after
        // the loop. The iterator can remove entries, but adding to the list while iterating would
        // break the iteration.
        AttributeList reAddList = new AttributeList();
        it = attrList.iterator();
        // Only names in neededSet are posted. Any other attribute, including datasourceclassname,
        // is left in the list but not sent. Each needed name is struck from the set the first time
        // it is seen, so a repeated name is posted once and the defaults below fill only the gaps.
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            String aName = a.getName();
            if (neededSet.contains(aName)) {
                neededSet.remove(aName);
                // Five select-style attributes are replaced by a new Attribute holding the
                // converted value. For example, connectionvalidationrequired is passed through
                // JDBCConnectionPool.Boolean.getValue. The other needed names are posted
                // unchanged.
                if (aName.equals("connectionvalidationrequired")) {
                    it.remove();
                    a = new Attribute(a.getName(),
                    JDBCConnectionPool.Boolean.getValue((String) a.getValue()));
                    reAddList.add(a);
                } else if (aName.equals("validationmethod")) {
                    it.remove();
                    a = new Attribute(a.getName(),
                    JDBCConnectionPool.ValidationMethod.getValue((String) a.getValue()));
                    reAddList.add(a);
                } else if (aName.equals("failallconnections")) {
                    it.remove();
                    a = new Attribute(a.getName(),
                    JDBCConnectionPool.Boolean.getValue((String) a.getValue()));
                    reAddList.add(a);
                } else if (aName.equalsIgnoreCase("transactionisolation")) {
                    it.remove();
                    a = new Attribute(a.getName(),
                    JDBCConnectionPool.TransactionIsolation.getValue((String) a.getValue()));
                    reAddList.add(a);
                } else if (aName.equals("guaranteeisolationlevel")) {
                    it.remove();
                    a = new Attribute(a.getName(),
                    JDBCConnectionPool.Boolean.getValue((String) a.getValue()));
                    reAddList.add(a);
                }
                // a is the converted Attribute when one was made, so the post carries the
                // converted value and not the caller's string.
                parms.add(new HttpPostRequest.Parameter(a.getName(),
                a.getValue()));
            } else if (aName.equals("datasourceclassname")) {
            }
        }
        // Each name still in neededSet gets a fixed default, added to both reAddList and the post.
        // The defaults are: steadypoolsize 8, maxpoolsize 32, poolresizequantity 2, idletimeout
        // 300, maxwaittime 60000, an empty tablename, off for the three flag attributes,
        // auto-commit for validationmethod and read-committed for transactionisolation. The last
        // five go through their converters.
        Attribute a;
        if (neededSet.contains("steadypoolsize")) {
            a = new Attribute("steadypoolsize", "8");
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("maxpoolsize")) {
            a = new Attribute("maxpoolsize", "32");
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("poolresizequantity")) {
            a = new Attribute("poolresizequantity", "2");
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("idletimeout")) {
            a = new Attribute("idletimeout", "300");
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("maxwaittime")) {
            a = new Attribute("maxwaittime", "60000");
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("connectionvalidationrequired")) {
            a = new Attribute("connectionvalidationrequired",
            JDBCConnectionPool.Boolean.getValue("off"));
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("validationmethod")) {
            a = new Attribute("validationmethod",
            JDBCConnectionPool.ValidationMethod.getValue("auto-commit"));
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("tablename")) {
            a = new Attribute("tablename", "");
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("failallconnections")) {
            a = new Attribute("failallconnections",
            JDBCConnectionPool.Boolean.getValue("off"));
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("transactionisolation")) {
            a = new Attribute("transactionisolation",
            JDBCConnectionPool.TransactionIsolation.getValue("read-committed"));
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        if (neededSet.contains("guaranteeisolationlevel")) {
            a = new Attribute("guaranteeisolationlevel",
            JDBCConnectionPool.Boolean.getValue("off"));
            reAddList.add(a);
            parms.add(new HttpPostRequest.Parameter(a.getName(), a.getValue()));
        }
        // The caller's list now holds the converted and default values in place of the originals,
        // and the name entry stays removed.
        attrList.addAll(reAddList);
        
        // The new-pool page is fetched only to read its hidden LAST_MODIFIED_TIME field, which is
        // then added to the post.
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/newJDBCConnectionPool.jsp?DBVendor=Other";
        OutputStream ostream = new ByteArrayOutputStream();
        
        syncRun(command, ostream, null);
        
        javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
        LastModifiedCallback lmc = new LastModifiedCallback();
        try {
            pd.parse (new StringReader (ostream.toString ()), lmc, true);
        } catch (IOException e) {
            // do nothing if we cannot parse, we'll have no last modified time
        }
        
        // If the page had no such field, or could not be loaded, a null stamp is added.
        parms.add(new HttpPostRequest.Parameter("LAST_MODIFIED_TIME",
        lmc.getLastModifiedTime()));
        
        
        // post the collected parameters to javaconfig
        command = "/https-" + swt.getVServer().getServer().getName() + "/app/javaconfig";
        ostream = new ByteArrayOutputStream();
        
        HttpPostRequest.Parameter[] params = (HttpPostRequest.Parameter[])
        parms.toArray(new HttpPostRequest.Parameter[parms.size()]);
        
        // The apply runs only after a successful post. If either the post or the apply fails, the
        // method returns null.
        boolean targetSuccess = syncRun(command, ostream, params);
        if (targetSuccess)
            targetSuccess &= syncApply(swt);
        if (targetSuccess)
            return pool;
        else
            return null;
    }
    
    /**
     * Lists resources on the first target's server, then reads each resource's edit page, so n
     * resources cost n+1 requests. targets must hold at least one SunWebTarget.
     */
    public JDBCResource[] getJdbcResources(Target[] targets) {
        // resources are looked up on the first target only
        SunWebTarget swt = (SunWebTarget) targets[0];
        JDBCResource[] resources = getJdbcResourceNames(swt);
        for (int i = 0; i < resources.length; i++)
            fillJdbcResourceAttributes(swt, resources[i]);
        
        return resources;
    }
    
    /**
     * Returns resources that carry only the JNDI name taken from link text on the list page. No
     * attributes are read here. A failed request gives an empty array.
     */
    public JDBCResource[] getJdbcResourceNames(SunWebTarget swt) {
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/jdbcResources.jsp";
        OutputStream ostream = new ByteArrayOutputStream();
        
        syncRun(command, ostream, null);
        javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
        JDBCResourceCallback jrc = new JDBCResourceCallback(swt.getVServer());
        try {
            pd.parse(new StringReader (ostream.toString ()), jrc, true);
        } catch (IOException e) {
            // do nothing if we cannot parse, we'll have no resources
        }
        return jrc.getResources();
    }
    
    /**
     * Follows the same pattern as the pool fill. EditJDBCResourceCallback gives the resource new
     * collections when built and fills them from the edit page. The JNDI name goes into the URL as
     * given, with only its spaces escaped later by syncRun.
     */
    private void fillJdbcResourceAttributes(SunWebTarget swt, JDBCResource resource) {
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/editJDBCResource.jsp?jndiname=" + resource.getJndiName();
        OutputStream ostream = new ByteArrayOutputStream();
        
        syncRun(command, ostream, null);
        javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
        EditJDBCResourceCallback ejrc = new EditJDBCResourceCallback(resource);
        try {
            pd.parse (new StringReader (ostream.toString ()), ejrc, true);
        } catch (IOException e) {
            // do nothing if we cannot parse, we'll have no attributes
        }
    }
    
    /**
     * Mirrors updateJDBCConnectionPool for a resource, keyed by jndiName. It returns only the post
     * result and applies nothing itself.
     */
    public boolean updateJDBCResource(SunWebTarget swt, JDBCResource resource) {
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/javaconfig";
        OutputStream ostream = new ByteArrayOutputStream();
        List parms = new ArrayList();
        
        parms.add(new HttpPostRequest.Parameter("fromjsp",
        "editJDBCResource.jsp"));
        parms.add(new HttpPostRequest.Parameter("jndiName", resource.getJndiName()));
        Iterator it = resource.getAttributeList().iterator();
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            parms.add(new HttpPostRequest.Parameter(a.getName(),
            a.getValue()));
        }
        Properties props = resource.getProperties();
        Enumeration propNames = props.propertyNames();
        int i = 0;
        while (propNames.hasMoreElements()) {
            String key = (String) propNames.nextElement();
            parms.add(new HttpPostRequest.Parameter("propertydeleteoptions",
            Long.toString(i++)));
            parms.add(new HttpPostRequest.Parameter("propertynames", key));
            parms.add(new HttpPostRequest.Parameter("propertyvalues",
            props.get(key)));
        }
        parms.add(new HttpPostRequest.Parameter("LAST_MODIFIED_TIME",
        resource.getLastModified()));
        
        HttpPostRequest.Parameter[] params =
        (HttpPostRequest.Parameter[]) parms.toArray(
        new HttpPostRequest.Parameter[parms.size()]);
        
        return syncRun(command, ostream, params);
    }
    
    
    /**
     * Creates a resource the way createJdbcConnectionPool creates a pool, but posts every
     * remaining attribute as it is, plus jdbcResourceEnabled set to on. The jndiName entry is
     * taken out of the caller's list and jdbcResourceEnabled is appended to it. The method returns
     * null if the post or the apply fails.
     */
    public JDBCResource createJdbcResource(Target[] targets, AttributeList attrList,
    Properties props) {
        SunWebTarget swt = (SunWebTarget) targets[0];
        Iterator it = attrList.iterator();
        String name = null;
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            // Matched exactly and with case, unlike the pool's name lookup. The last matching
            // entry wins, and the name stays null if none matches.
            if ("jndiName".equals(a.getName())) {
                name = (String) a.getValue();
                it.remove();
            }
        }
        JDBCResource resource = new JDBCResource(swt.getVServer(), name);
        resource.setAttributeList(attrList);
        resource.setProperties(props);
        
        List parms = new ArrayList();
        
        parms.add(new HttpPostRequest.Parameter("fromjsp",
        "newJDBCResource.jsp"));
        parms.add(new HttpPostRequest.Parameter("jndiName", name));
        // Added even when the caller already supplied jdbcResourceEnabled, in which case both
        // entries are posted.
        attrList.add(new Attribute("jdbcResourceEnabled",
        JDBCConnectionPool.Boolean.getValue("on")));
        it = attrList.iterator();
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            parms.add(new HttpPostRequest.Parameter(a.getName(),
            a.getValue()));
        }
        Enumeration propNames = props.propertyNames();
        int i = 0;
        while (propNames.hasMoreElements()) {
            String key = (String) propNames.nextElement();
            parms.add(new HttpPostRequest.Parameter("propertydeleteoptions",
            Long.toString(i++)));
            parms.add(new HttpPostRequest.Parameter("propertynames", key));
            parms.add(new HttpPostRequest.Parameter("propertyvalues",
            props.get(key)));
        }
        
        
        // Fetched only for its hidden LAST_MODIFIED_TIME field. A null stamp is posted if none is
        // found.
        String command = "/https-" + swt.getVServer().getServer().getName() +
        "/app/newJDBCResource.jsp";
        OutputStream ostream = new ByteArrayOutputStream();
        
        syncRun(command, ostream, null);
        
        javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
        LastModifiedCallback lmc = new LastModifiedCallback();
        try {
            pd.parse (new StringReader (ostream.toString ()), lmc, true);
        } catch (IOException e) {
            // do nothing if we cannot parse, we'll have no last modified time
        }
        
        parms.add(new HttpPostRequest.Parameter("LAST_MODIFIED_TIME",
        lmc.getLastModifiedTime()));
        
        // post the collected parameters to javaconfig
        command = "/https-" + swt.getVServer().getServer().getName() + "/app/javaconfig";
        ostream = new ByteArrayOutputStream();
        
        HttpPostRequest.Parameter[] params = (HttpPostRequest.Parameter[])
        parms.toArray(new HttpPostRequest.Parameter[parms.size()]);
        
        // As with pools, the apply follows only a successful post, and either failure gives null.
        boolean targetSuccess = syncRun(command, ostream, params);
        if (targetSuccess)
            targetSuccess &= syncApply(swt);
        if (targetSuccess)
            return resource;
        else
            return null;
    }
    
    /**
     * Loads the resource and then its pool (two page loads) and looks each name up in this order:
     * resource attributes, pool attributes, the JNDI name, then pool properties. Names found
     * nowhere are dropped, so the result keeps attrNames' order but may be shorter. Example:
     * jndiName is answered from getJndiName only when neither attribute list holds it.
     */
    public AttributeList getJdbcResourceAttributes(SunWebTarget swt,
    String name, String[] attrNames) {
        JDBCResource resource = new JDBCResource(swt.getVServer(), name);
        fillJdbcResourceAttributes(swt, resource);
        JDBCConnectionPool pool = new JDBCConnectionPool(swt.getVServer(),
        resource.getPoolName());
        fillJdbcConnectionPoolAttributes(swt, pool);
        
        AttributeList attrList = new AttributeList();
        Attribute a;
        for (int i = 0; i < attrNames.length; i++) {
            a = resource.getAttribute(attrNames[i]);
            if (a == null) {
                a = pool.getAttribute(attrNames[i]);
            }
            if (a == null && attrNames[i].equals("jndiName")) {
                a = new Attribute(attrNames[i], resource.getJndiName());
            }
            if (a == null) {
                String prop = pool.getProperty(attrNames[i]);
                if (prop != null)
                    a = new Attribute(attrNames[i], prop);
            }
            if (a != null)
                attrList.add(new Attribute(a.getName(), a.getValue()));
        }
        return attrList;
    }
    
    /**
     * Sends each given attribute to whichever of the resource, its pool or the pool's properties
     * already has that name, checked in that order. Only objects that changed are posted, and a
     * single apply follows if any post went through. Names matching nothing are ignored.
     */
    public void setJdbcResourceAttributes(SunWebTarget swt, String name,
    AttributeList attributeList) {
        // Works on a clone so the removals below do not empty the caller's list.
        AttributeList attrList = (AttributeList) attributeList.clone();
        JDBCResource resource = new JDBCResource(swt.getVServer(), name);
        JDBCConnectionPool pool = null;
        fillJdbcResourceAttributes(swt, resource);
        
        boolean hasToApply = false;
        
        // Comparing sizes before and after shows whether any name matched. For example, three
        // entries with one resource match leave two, so the resource is posted.
        int attrListSize = attrList.size();
        for (Iterator it = attrList.iterator(); it.hasNext(); ) {
            Attribute a = (Attribute) it.next();
            if (resource.getAttribute(a.getName()) != null) {
                resource.setAttribute(a.getName(), a.getValue());
                it.remove();
            }
        }
        if (attrListSize != attrList.size()) {
            hasToApply |= updateJDBCResource(swt, resource);
        }
        // The pool page is loaded only if some names are left after the resource pass.
        if (attrList.size() > 0) {
            pool = new JDBCConnectionPool(swt.getVServer(), resource.getPoolName());
            fillJdbcConnectionPoolAttributes(swt, pool);
            attrListSize = attrList.size();
            for (Iterator it = attrList.iterator(); it.hasNext(); ) {
                Attribute a = (Attribute) it.next();
                if (pool.getAttribute(a.getName()) != null) {
                    pool.setAttribute(a.getName(), a.getValue());
                    it.remove();
                }
            }
            if (attrList.size() > 0) {
                // remaining names may be pool properties
                for (Iterator it = attrList.iterator(); it.hasNext(); ) {
                    Attribute a = (Attribute) it.next();
                    if (pool.getProperty(a.getName()) != null) {
                        pool.setProperty(a.getName(), (String) a.getValue());
                        it.remove();
                    }
                }
            }
            // attrListSize was taken before both pool passes, so a match in either the pool
            // attributes or the properties triggers one pool post.
            if (attrListSize != attrList.size()) {
                hasToApply |= updateJDBCConnectionPool(swt, pool);
            }
        }
        // One apply covers both posts. It is skipped when no post went through.
        if (hasToApply)
            syncApply(swt);
        return;
    }
    
    /**
     * Builds MBean metadata for a resource from its current state, which takes two page loads. It
     * lists a read-only jndiName, then each resource attribute and pool attribute as readable and
     * writable, typed by the class of its current value. Each pool property follows as a writable
     * String. No operations are offered.
     */
    public MBeanInfo getJdbcResourceMBeanInfo(SunWebTarget swt, String name) {
        JDBCResource resource = new JDBCResource(swt.getVServer(), name);
        fillJdbcResourceAttributes(swt, resource);
        JDBCConnectionPool pool = new JDBCConnectionPool(swt.getVServer(),
        resource.getPoolName());
        fillJdbcConnectionPoolAttributes(swt, pool);
        
        List aiList = new ArrayList();
        aiList.add(new MBeanAttributeInfo("jndiName",
        String.class.getName(), null, true, false, false)); // read-only
        Iterator it = resource.getAttributeList().iterator();
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            // The last flag marks Boolean-valued attributes as is-style getters.
            aiList.add(new MBeanAttributeInfo(a.getName(),
            a.getValue().getClass().getName(),
            null, true, true, a.getValue().getClass().equals(java.lang.Boolean.class)));
        }
        it = pool.getAttributeList().iterator();
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            // poolName is already listed with the resource attributes
            if (!"poolName".equals(a.getName())) {
                aiList.add(new MBeanAttributeInfo(a.getName(),
                a.getValue().getClass().getName(),
                null, true, true, a.getValue().getClass().equals(java.lang.Boolean.class)));
            }
        }
        Properties props = pool.getProperties();
        Enumeration propNames = props.propertyNames();
        while (propNames.hasMoreElements()) {
            String key = (String) propNames.nextElement();
            aiList.add(new MBeanAttributeInfo(key, java.lang.String.class.getName(),
            null, true, true, false));
        }
        
        MBeanAttributeInfo[] ia =
        (MBeanAttributeInfo[])
        aiList.toArray(new MBeanAttributeInfo[aiList.size()]);
        MBeanOperationInfo[] oa = new MBeanOperationInfo[0];
        return new MBeanInfo(java.lang.Object.class.getName(),
        "Artificial JDBC MBean", ia, null, oa, null);
    }
    
    /**
     * Dispatches on cmdType. It is synchronized so restart's direct call and a queued command
     * never run at the same time on one object. Any other command type does nothing.
     */
    public synchronized void run() {
        if (cmdType.equals(CommandType.DISTRIBUTE))
            syncDeploy();
        else if (cmdType.equals(CommandType.START))
            syncStart();
        else if (cmdType.equals(CommandType.STOP))
            syncStop();
        else if (cmdType.equals(CommandType.UNDEPLOY))
            syncRemove();
    }
    
    /**
     * Copies the WAR into a temporary file, swapping in the plan's WEB-INF/sun-web.xml, and reads
     * the context root from the plan's sun-web-aux.xml. For each SunWebTarget it then finds the
     * install directory if unknown, uploads the file, applies and records the module. One final
     * event follows: COMPLETED only if every SunWebTarget succeeded, otherwise FAILED. An
     * exception anywhere fails the whole deploy and carries its message.
     */
    private void syncDeploy() {
        boolean ret = true;
        String msg = "";
        File tmpWar = null;
        
        try {
            tmpWar = File.createTempFile("depl", ".war");
            
            tmpWar.deleteOnExit(); // to minimize leaking disk space
            
            // copy the war into a temporary file and add the sun-web.xml
            // from the deployment plan; sun-web-aux.xml is read for the context root
            JarInputStream iJar =
            new JarInputStream(
            new BufferedInputStream(warInput, 0x10000 /*64K*/));
            OutputStream oWar =
            new BufferedOutputStream(new FileOutputStream(tmpWar), 0x10000
            /*64K*/);
            // The output constructor writes the manifest first. JarInputStream does not return the
            // manifest as an entry, so the copy loop does not write it a second time.
            JarOutputStream oJar = iJar.getManifest() == null ?
            new JarOutputStream(oWar) : new JarOutputStream(oWar, iJar.getManifest());
            SunWebAux swAux = null;
            
            
            ZipEntry entry = iJar.getNextJarEntry();
            int read;
            // One 64K buffer is reused for every entry.
            byte[] buf = new byte[0x10000];
            // Each entry is copied byte for byte with its original ZipEntry. The war's own
            // sun-web.xml is left out, since the plan's is written after the copy loop.
            while (entry != null) {
                if (entry.getName().equals("WEB-INF/sun-web.xml")) {
                    entry = iJar.getNextJarEntry();
                    continue;
                }
                oJar.putNextEntry(entry);
                // read returns -1 at the end of the current entry, so this inner loop copies
                // exactly one entry.
                while ((read = iJar.read(buf, 0, 0x10000)) >= 0) {
                    oJar.write(buf, 0, read);
                }
                entry = iJar.getNextJarEntry();
            }
            // If the plan has no sun-web-aux.xml entry, swAux stays null. The deploy then reaches
            // the catch and ends FAILED as soon as a SunWebTarget is processed.
            DeploymentPlan dp = DeploymentPlan.createGraph(deplPlanInput);
            if (dp != null) {
                FileEntry[] fentries = dp.getFileEntry();
                if (fentries != null) {
                    for (int i = 0; i < fentries.length; i++) {
                        if (fentries[i].getName().equals("WEB-INF/sun-web.xml")) {
                            // getBytes uses the platform default charset.
                            byte[] buf1 = fentries[i].getContent().getBytes();
                            // Written after the copy loop, so the plan's descriptor is the last
                            // entry in the new WAR.
                            entry = new JarEntry("WEB-INF/sun-web.xml");
                            oJar.putNextEntry(entry);
                            oJar.write(buf1, 0, buf1.length);
                        }
                        // check for extended information as well
                        else if (fentries[i].getName().equals("sun-web-aux.xml")) {
                            byte[] buf1 = fentries[i].getContent().getBytes();
                            InputStream auxInput = new ByteArrayInputStream(buf1);
                            swAux = SunWebAux.createGraph(auxInput);
                        }
                    }
                }
            }
            // All three streams are closed before any upload, which completes the temporary file
            // on disk. Closing iJar also closes warInput.
            iJar.close();
            oJar.close();
            deplPlanInput.close();
            
            pes.fireHandleProgressEvent(
                null,
                new Status(
                    ActionType.EXECUTE, cmdType, "", StateType.RUNNING));
            
            javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
            
            // Targets are handled one after another, and a failure on one does not stop the rest.
            for (int i = 0; i < targets.length; i++) {
                // Targets that are not SunWebTarget are skipped and do not affect the result.
                if (targets[i] instanceof SunWebTarget) {
                    SunWebTarget swt = (SunWebTarget) targets[i];
                    String command;
                    OutputStream ostream;
                    boolean targetSuccess = true;
                    
                    // The install directory is fetched only when the VServer has none yet. A
                    // failed request here skips the upload for this target.
                    if (swt.getVServer().getInstallDir() == null) {
                        // look up the install directory of the virtual server
                        command =
                        "/https-" + swt.getVServer().getServer().getName() + "/class-" +
                        swt.getVServer().getVClass().getName() + "/vs-" +
                        swt.getVServer().getName() + "/app/deploy.jsp";
                        ostream = new ByteArrayOutputStream();
                        
                        targetSuccess &= syncRun(command, ostream, null);
                        
                        DeployParserCallback dpc = new DeployParserCallback();
                        try {
                            pd.parse(new StringReader (ostream.toString ()), dpc, true);
                        } catch (IOException e) {
                            
                        }
                        // Set even when the page had no path input, which stores null so the next
                        // deploy asks again.
                        swt.getVServer().setInstallDir(dpc.getInstallDir());
                    }
                    if (targetSuccess) {
                        command =
                        "/https-" + swt.getVServer().getServer().getName() + "/class-" +
                        swt.getVServer().getVClass().getName() + "/vs-" +
                        swt.getVServer().getName() + "/app/webappdeploy";
                        ostream = new ByteArrayOutputStream();
                        
                        // The upload form holds the temporary file, the context root as uri, the
                        // virtual server ID and install path, and fixed fields filelocation local,
                        // GO_BUTTON_PRESS 0 and submit true.
                        List parms = new ArrayList();
                        parms.add(
                        new HttpPostRequest.Parameter("warfile", tmpWar));
                        parms.add(
                        new HttpPostRequest.Parameter("uri",
                        swAux.getContextRoot()));
                        parms.add(
                        new HttpPostRequest.Parameter("VS_ID",
                        swt.getVServer().getName()));
                        parms.add(
                        new HttpPostRequest.Parameter("filelocation",
                        "local"));
                        parms.add(
                        new HttpPostRequest.Parameter("GO_BUTTON_PRESS",
                        "0"));
                        parms.add(
                        new HttpPostRequest.Parameter("submit", "true"));
                        parms.add(
                        new HttpPostRequest.Parameter("path", swt.getVServer().getInstallDir()));
                        
                        HttpPostRequest.Parameter[] params =
                        (HttpPostRequest.Parameter[])
                        parms.toArray(new HttpPostRequest.Parameter[parms.size()]);
                        
                        // Only the transport result is checked here. The reply page is not parsed.
                        targetSuccess &= syncRun(command, ostream, params);
                        // RUNNING is fired again after the upload and after the apply, so
                        // listeners see each step.
                        pes.fireHandleProgressEvent(
                            null,
                            new Status(
                                ActionType.EXECUTE,
                                cmdType,
                                "",
                                StateType.RUNNING));
                    }
                    if (targetSuccess) {
                        targetSuccess &= syncApply(swt);
                        pes.fireHandleProgressEvent(
                            null,
                            new Status(
                                ActionType.EXECUTE,
                                cmdType,
                                "",
                                StateType.RUNNING));
                    }
                    // The context root becomes the module path that start, stop and remove later
                    // match against module URIs.
                    if (targetSuccess) {
                        if (wmIds == null)
                            wmIds = new ArrayList();
                        wmIds.add(new SunWebModule(swt, swAux.getContextRoot()));
                    }
                    // One failed target makes the final event FAILED, while later targets are
                    // still tried.
                    ret &= targetSuccess;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
            msg = e.getLocalizedMessage();
        } finally {
            // The temporary file is removed whether the deploy succeeded or not.
            if (tmpWar != null)
                tmpWar.delete();
            Status state;
            // msg stays empty on success and on target failures. Only a caught exception supplies
            // text.
            if (ret) {
                state = new Status(ActionType.EXECUTE, cmdType, msg, StateType.COMPLETED);
            } else {
                state = new Status(ActionType.EXECUTE, cmdType, msg, StateType.FAILED);
            }
            pes.fireHandleProgressEvent(null, state);
        }
    }
    
    /**
     * Reloads the module table and finds the module by exact URI. A missing module fails, an
     * enabled module completes without a request, and otherwise an Enable post plus apply decides
     * the result.
     */
    private void syncStart() {
        SunWebTarget swt = (SunWebTarget) wmIdInput.getTarget();
        WebModule[] webModules = syncWebAppEditGET(swt);
        WebModule myModule = null;
        for (int i = 0; i < webModules.length; i++) {
            // The ID's path is compared with the orig_uri values read from the page's rows.
            if (wmIdInput.getPath().equals(webModules[i].getUri())) {
                myModule = webModules[i];
                break;
            }
        }
        // No match fires FAILED with an empty message.
        if (myModule == null) {
            pes.fireHandleProgressEvent(
                wmIdInput,
                new Status(ActionType.EXECUTE, cmdType, "", StateType.FAILED));
            return;
        }
        // An already enabled module counts as done, so repeating start sends no edit post.
        if (myModule.isEnabled()) {
            pes.fireHandleProgressEvent(
                wmIdInput,
                new Status(ActionType.EXECUTE, cmdType, "", StateType.COMPLETED));
            return;
        }
        StateType sty = StateType.FAILED;
        if (syncWebAppEditPOST(swt, myModule, "Enable", null)) {
            sty = StateType.COMPLETED;
        }
        pes.fireHandleProgressEvent(
            wmIdInput, new Status(ActionType.EXECUTE, cmdType, "", sty));
    }
    
    /**
     * Mirrors syncStart. A disabled module completes at once, and an enabled one gets a Disable
     * post plus apply.
     */
    private void syncStop() {
        SunWebTarget swt = (SunWebTarget) wmIdInput.getTarget();
        WebModule[] webModules = syncWebAppEditGET(swt);
        WebModule myModule = null;
        for (int i = 0; i < webModules.length; i++) {
            if (wmIdInput.getPath().equals(webModules[i].getUri())) {
                myModule = webModules[i];
                break;
            }
        }
        if (myModule == null) {
            pes.fireHandleProgressEvent(
                wmIdInput,
                new Status(ActionType.EXECUTE, cmdType, "", StateType.FAILED));
            return;
        }
        if (! myModule.isEnabled()) {
            pes.fireHandleProgressEvent(
                wmIdInput,
                new Status(ActionType.EXECUTE, cmdType, "", StateType.COMPLETED));
            return;
        }
        StateType sty = StateType.FAILED;
        if (syncWebAppEditPOST(swt, myModule, "Disable", null)) {
            sty = StateType.COMPLETED;
        }
        pes.fireHandleProgressEvent(
            wmIdInput, new Status(ActionType.EXECUTE, cmdType, "", sty));
    }
    
    
    /**
     * Finds the module as syncStart does and posts delete, whatever its enabled state.
     */
    private void syncRemove() {
        SunWebTarget swt = (SunWebTarget) wmIdInput.getTarget();
        WebModule[] webModules = syncWebAppEditGET(swt);
        WebModule myModule = null;
        for (int i = 0; i < webModules.length; i++) {
            if (wmIdInput.getPath().equals(webModules[i].getUri())) {
                myModule = webModules[i];
                break;
            }
        }
        if (myModule == null) {
            pes.fireHandleProgressEvent(
                wmIdInput,
                new Status(ActionType.EXECUTE, cmdType, "", StateType.FAILED));
            return;
        }
        StateType sty = StateType.FAILED;
        if (syncWebAppEditPOST(swt, myModule, "delete", null)) {
            sty = StateType.COMPLETED;
        }
        pes.fireHandleProgressEvent(
            wmIdInput, new Status(ActionType.EXECUTE, cmdType, "", sty));
    }
    
    /**
     * Performs one admin request and copies the whole reply body into ostream. It sends a GET when
     * params is null, and otherwise a POST built by HttpPostRequest with an adminReferer cookie.
     * Up to four attempts are made, with a 3000 ms pause between them, and URLWait is called
     * before each. It returns false only after the last attempt fails.
     */
    private boolean syncRun(String command, OutputStream ostream,
    HttpPostRequest.Parameter[] params) {
        int retries = 3; // retry three times to get your page...
        URL urlToConnectTo = null;  // for debugging
        String msg = null;
        boolean ret = true;
        
        
        // Each command path is logged at informational level once, before the first attempt.
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL, command);
        
        // Trace: after the decrement, the passes run with retries 2, 1, 0 and -1. A success sets
        // retries to -1 and ends the loop. Only a failure in the pass that leaves -1 sets ret to
        // false.
        while (retries >= 0) {
            retries--;
            try {
                String uri = dm.getPlainUri();
                // Only spaces are escaped. For example, poolname=my pool becomes
                // poolname=my%20pool; other special characters pass unchanged.
                String withoutSpaces = ( uri + command ).replaceAll( " ", "%20" );
                urlToConnectTo = new URL(withoutSpaces);
                
                // Called before every attempt with a limit of 3000.
                URLWait.waitForStartup(dm, 3000);
                
                // opening connection
                HttpURLConnection hconn =
                (HttpURLConnection) urlToConnectTo.openConnection();
                // setting connection parms
                hconn.setAllowUserInteraction(false);
                hconn.setDoInput(true);
                // Caching is off so each status page is read fresh.
                hconn.setUseCaches(false);
                hconn.setRequestProperty("User-Agent",
                "Rave-SunWS6.1-Manager/1.0");
                // Basic authentication: user:password is Base64-encoded from the default-charset
                // bytes and sent with every request.
                String input = dm.getUserName() + ":" + dm.getPassword();
                String auth = new String(Base64.encode (input.getBytes()));
                hconn.setRequestProperty("Authorization", "Basic " + auth);
                if (params != null) {
                    hconn.setRequestProperty("Cookie", "adminReferer=/");
                    // sending to connection
                    HttpPostRequest request = new HttpPostRequest(hconn);
                    request.setParameters(params);
                    request.post();
                } else {
                    // A GET sends no body. For a POST, the request setup is left to
                    // HttpPostRequest.
                    hconn.setDoOutput(false);
                    hconn.setRequestMethod("GET");
                    // connecting
                    hconn.connect();
                }
                // this call may take a while, as it waits for the answer
                hconn.getResponseCode();
                
                // reading
                byte[] buffer = new byte[0x10000];
                // Reads until -1. For a status of 400 or above, getInputStream throws, and the
                // catch counts that as a failed attempt.
                int len = hconn.getInputStream().read(buffer);
                while (len >= 0) {
                    ostream.write(buffer, 0, len); // copy the page into ostream
                    len = hconn.getInputStream().read(buffer);
                }
                
                // disconnecting
                hconn.getInputStream().close();
                hconn.disconnect();
                
                // if we reached here, the try was successful
                retries = -1;
            } catch (Exception e) {
                e.printStackTrace();
                // Only the final failure is logged with its URL and passed to the ErrorManager.
                // Earlier failures just print their stack traces.
                if (retries < 0) {
                    SunWebDeploymentFactory.getEM().log(
                        "SunWeb ManagerImpl connecting to: " + urlToConnectTo);
                    SunWebDeploymentFactory.getEM().notify(ErrorManager.INFORMATIONAL, e);
                    ret = false;
                }
            }
            // No pause after a success or after the last failure, since retries is then -1.
            if (retries >= 0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        }
        params = null;
        return ret;
    }
    
    /**
     * Asks the server's pcontrol page whether the server runs. The answer is true only if the
     * request succeeds and PcontrolParserCallback does not mark the server off, so a failed
     * request reads as off.
     */
    public boolean syncIsTargetOn(VServer vServer) {
        boolean ret = true;
        String command = "/https-" + vServer.getServer().getName() + "/bin/pcontrol";
        OutputStream ostream = new ByteArrayOutputStream();
        
        ret &= syncRun(command, ostream, null);
        
        PcontrolParserCallback ppc = new PcontrolParserCallback();
        
        try {
            javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
            pd.parse(new StringReader (ostream.toString ()), ppc, true);
        } catch (IOException e) {
        }
        // The callback starts at on, so only a failed request or a second table with border 2
        // gives false.
        ret &= ppc.isOn();
        
        return ret;
    }
    
    /**
     * Posts the server's start form with fixed fields and empty password and pin values. It
     * returns only the transport result and does not parse the reply.
     */
    public boolean startTarget(SunWebTarget swt) {
        String command = "/https-" + swt.getVServer().getServer().getName() + "/bin/start";
        OutputStream ostream = new ByteArrayOutputStream();
        List parms = new ArrayList();
        
        parms.add(new HttpPostRequest.Parameter("x", "x"));
        parms.add(new HttpPostRequest.Parameter("password", ""));
        parms.add(new HttpPostRequest.Parameter("pin", ""));
        parms.add(new HttpPostRequest.Parameter("submit", "Server On"));
        
        HttpPostRequest.Parameter[] params =
            (HttpPostRequest.Parameter[]) parms.toArray(
            new HttpPostRequest.Parameter[parms.size()]);
        
        return syncRun(command, ostream, params);
    }
    
    /**
     * Makes one request per call; nothing is cached between calls.
     */
    public WebModule[] getWebModules(SunWebTarget swt) {
        return syncWebAppEditGET(swt);
    }
    
    /**
     * If no module has this uri, the list is empty.
     */
    public AttributeList getWebModuleAttributes(SunWebTarget swt,
    String name, String[] attrNames) {
        // URIs are matched exactly, and the first match wins.
        WebModule[] modules =  getWebModules(swt);
        WebModule module = null;
        for (int i = 0; i < modules.length; i++) {
            if (modules[i].getUri().equals(name)) {
                module = modules[i];
                break;
            }
        }
        AttributeList attrList = new AttributeList();
        // Names the module lacks are left out, so the result follows attrNames' order with gaps.
        // No module means an empty list.
        for (int i = 0; module != null && i < attrNames.length; i++) {
            Attribute a = module.getAttribute(attrNames[i]);
            if (a != null)
                attrList.add(new Attribute(a.getName(), a.getValue()));
        }
        return attrList;
    }
    
    /**
     * Applies enabled and uri entries to the module with that URI, in list order. Each entry costs
     * one edit post plus an apply; other names are ignored.
     */
    public void setWebModuleAttributes(SunWebTarget swt,
    String name, AttributeList attrList) {
        WebModule[] webModules = syncWebAppEditGET(swt);
        WebModule myModule = null;
        for (int i = 0; i < webModules.length; i++) {
            if (name.equals(webModules[i].getUri())) {
                myModule = webModules[i];
                break;
            }
        }
        Iterator it = attrList.iterator();
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            // The enabled value must be a Boolean. True posts Enable and false posts Disable.
            if (a.getName().equals("enabled")) {
                Boolean val = (Boolean) a.getValue();
                String cmd = val.booleanValue() ? "Enable" : "Disable";
                syncWebAppEditPOST(swt, myModule, cmd, null);
                continue;
            }
            // A uri value renames the module. syncWebAppEditPOST sets the new URI on the module
            // and posts edit with the original URI alongside it.
            if (a.getName().equals("uri")) {
                String val = (String) a.getValue();
                syncWebAppEditPOST(swt, myModule, "edit", val);
            }
        }
    }
    
    /**
     * Built from a new WebModule with enabled true and an empty path. No request is made.
     */
    public MBeanInfo getWebModuleMBeanInfo(SunWebTarget swt, String name) {
        return new WebModule(swt, name, true, "").getMBeanInfo();
    }
    
    /**
     * Only undeploy is acted on, by posting delete. Any other operation name does nothing after
     * the module lookup.
     */
    public void invokeWebModule(SunWebTarget swt, String name,
    String opname) {
        WebModule[] webModules = syncWebAppEditGET(swt);
        WebModule myModule = null;
        for (int i = 0; i < webModules.length; i++) {
            if (name.equals(webModules[i].getUri())) {
                myModule = webModules[i];
                break;
            }
        }
        
        if (opname.equals("undeploy")) {
            syncWebAppEditPOST(swt, myModule, "delete", null);
        }
    }
    
    /**
     * Reads the virtual server's web application edit page and turns each table row inside a form
     * that has orig_uri and path inputs into a WebModule. For example, server a, class c and
     * virtual server v give /https-a/class-c/vs-v/app/webapp_edit.jsp.
     */
    private WebModule[] syncWebAppEditGET(SunWebTarget swt) {
        String command =
        "/https-" + swt.getVServer().getServer().getName() + "/class-" +
        swt.getVServer().getVClass().getName() + "/vs-" +
        swt.getVServer().getName() + "/app/webapp_edit.jsp";
        OutputStream ostream = new ByteArrayOutputStream();
        
        syncRun(command, ostream, null);
        
        WebAppEditGETParserCallback wpc = new WebAppEditGETParserCallback(swt);
        
        try {
            javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
            pd.parse(new StringReader (ostream.toString ()), wpc, true);
        } catch (IOException e) {
            // if we cannot parse, we keep the web modules found so far
        }
        return wpc.getWebModules();
    }
    
    /**
     * Posts one row of the edit form and then applies. Success needs the request to go through,
     * the reply to contain some text, and the apply to succeed. When newUri is given, option
     * becomes edit whatever cmd says, and the module's URI is changed before posting.
     */
    private boolean syncWebAppEditPOST(SunWebTarget swt, WebModule myModule,
    String cmd, String newUri) {
        boolean ret = true;
        List parms = new ArrayList();
        
        // VS_ID names the virtual server. The other fields describe the module row being changed.
        parms.add(new HttpPostRequest.Parameter("VS_ID", swt.getVServer().getName()));
        String option = cmd;
        if (newUri != null) {
            option = "edit";
            // The module object is changed before the post, whether or not the post then succeeds.
            myModule.setUri(newUri);
        }
        parms.add(new HttpPostRequest.Parameter("option", option));
        parms.add(new HttpPostRequest.Parameter("orig_uri", myModule.getOrigUri()));
        parms.add(new HttpPostRequest.Parameter("uri", myModule.getUri()));
        // state sends the module's state as last read from the page, while option carries the
        // requested action.
        parms.add(new HttpPostRequest.Parameter("state", myModule.isEnabled() ? "Enabled" : "Disabled"));
        parms.add(new HttpPostRequest.Parameter("path", myModule.getPath()));
        String command =
        "/https-" + swt.getVServer().getServer().getName() + "/class-" +
        swt.getVServer().getVClass().getName() + "/vs-" +
        swt.getVServer().getName() + "/app/webappedit";
        OutputStream ostream = new ByteArrayOutputStream();
        HttpPostRequest.Parameter[] params =
        (HttpPostRequest.Parameter[]) parms.toArray(
        new HttpPostRequest.Parameter[parms.size()]);
        ret &= syncRun(command, ostream, params);
        
        WebAppEditPOSTParserCallback wpc = new WebAppEditPOSTParserCallback();
        
        try {
            javax.swing.text.html.parser.ParserDelegator pd = new javax.swing.text.html.parser.ParserDelegator();
            pd.parse(new StringReader (ostream.toString ()), wpc, true);
        } catch (IOException e) {
            // if we cannot parse, we assume no success
        }
        // Any text in the reply counts as success, as decided by WebAppEditPOSTParserCallback.
        ret &= wpc.wasSuccessful();
        
        // The apply is skipped after a failed edit.
        if (ret)
            ret &= syncApply(swt);
        
        return ret;
    }
    
    /**
     * Posts to the virtual server's bin/restart page when the server is on, or bin/start when it
     * is off. For example, it posts to /https-a/class-c/vs-v/bin/restart. This costs two requests:
     * the pcontrol check and the post. It returns false if the post fails or the reply shows red
     * error text without the HTTP3072 marker.
     */
    private boolean syncApply(SunWebTarget swt) {
        boolean ret = true;
        List parms = new ArrayList();
        
        // A failed pcontrol request counts as off, which selects start.
        boolean isOn = syncIsTargetOn(swt.getVServer());
        // The same two fields go with every apply. Only the page name chooses between start and
        // restart.
        parms.add(new HttpPostRequest.Parameter("sayapply", "say apply"));
        parms.add(new HttpPostRequest.Parameter("restart", "Apply Changes"));
        String command =
        "/https-" + swt.getVServer().getServer().getName() + "/class-" +
        swt.getVServer().getVClass().getName() + "/vs-" +
        swt.getVServer().getName() + "/bin/" + (isOn ? "re" : "") + "start";
        OutputStream ostream = new ByteArrayOutputStream();
        HttpPostRequest.Parameter[] params =
        (HttpPostRequest.Parameter[]) parms.toArray(
        new HttpPostRequest.Parameter[parms.size()]);
        
        ret &= syncRun(command, ostream, params);
        
        ApplyParserCallback apc = new ApplyParserCallback();
        
        try {
            javax.swing.text.html.parser.ParserDelegator pd =
            new javax.swing.text.html.parser.ParserDelegator();
            pd.parse (new StringReader (ostream.toString ()), apc, true);
        } catch (IOException e) {
            // if we cannot parse, we assume success
        }
        ret &= apc.wasSuccessful();
        
        return ret;
    }
    
    /**
     * Finds the value of the input named path inside any form. A later path input overwrites an
     * earlier one, and the result is null if there is none.
     */
    private class DeployParserCallback extends HTMLEditorKit.ParserCallback {
        private String installDir;
        private boolean inForm;
        
        public DeployParserCallback() {
        }
        
        /**
         * INPUT has no end tag, so the Swing HTML parser reports it here rather than in
         * handleStartTag.
         */
        public void handleSimpleTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (inForm) {
                if (t.equals(HTML.Tag.INPUT)) {
                    Enumeration e = a.getAttributeNames();
                    String name = null;
                    String value = null;
                    
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if ("name".equalsIgnoreCase(o.toString())) {
                            // Attribute keys are compared by their string form, ignoring case.
                            name = a.getAttribute(o).toString();
                        } else if ("value".equalsIgnoreCase(o.toString())) {
                            value = a.getAttribute(o).toString();
                        }
                    }
                    
                    if (name != null && name.equalsIgnoreCase("path")) {
                        installDir = value;
                    }
                }
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
        }
        
        public String getInstallDir() {
            return installDir;
        }
    }
    /**
     * Sets home URLs on virtual servers that already exist. Inside a form, the text of an A with
     * target _top names a virtual server by uri. The next A with target _blank gives that server's
     * home URL through its href.
     */
    private class ClassViewCallback extends HTMLEditorKit.ParserCallback {
        private boolean inForm;
        private boolean inA;
        private VServer[] virtualServers;
        private VServer vs;
        
        public ClassViewCallback(VServer[] virtualServers) {
            this.virtualServers = virtualServers;
        }
        
        /**
         * Text that matches no server's uri leaves vs unchanged, so a previous match still waits
         * for its _blank link.
         */
        public void handleText(char[] data, int pos) {
            if (inA) {
                String name = new String(data).trim();
                for (int i = 0; i < virtualServers.length; i++) {
                    if (name.equals(virtualServers[i].getUri())) {
                        vs = virtualServers[i];
                        return;
                    }
                }
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.A)) {
                    Enumeration e = a.getAttributeNames();
                    String target = null;
                    String href = null;
                    
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if ("target".equalsIgnoreCase(o.toString())) {
                            target = a.getAttribute(o).toString();
                        } else if ("href".equalsIgnoreCase(o.toString())) {
                            href = a.getAttribute(o).toString();
                        }
                    }
                    if (target != null) {
                        if ("_top".equalsIgnoreCase(target)) {
                            inA = true;
                        } else {
                            // vs is cleared after use, so each matched name consumes one _blank
                            // link.
                            if ("_blank".equalsIgnoreCase(target)) {
                                if (vs != null) {
                                    vs.setHomeURL(href);
                                    vs = null;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.A)) {
                    inA = false;
                }
            }
        }
    }
    
    /**
     * Turns each OPTION inside a form into a VServer of the given class. The server is built from
     * the option's value attribute and named by the option's text.
     */
    private class SelectVServerCallback extends HTMLEditorKit.ParserCallback {
        boolean inForm;
        private java.util.List vsList;
        private VServer.VClass virtualClass;
        private VServer vs;
        
        public SelectVServerCallback(VServer.VClass virtualClass) {
            this.virtualClass = virtualClass;
            vsList = new ArrayList();
        }
        
        /**
         * Text is taken only while vs is set, between an OPTION start and end. If several text
         * pieces arrive, each overwrites the name, leaving the last.
         */
        public void handleText(char[] data, int pos) {
            if (vs != null)
                vs.setName(new String(data).trim());
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.OPTION)) {
                    Enumeration e = a.getAttributeNames();
                    String value = null;
                    
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if ("value".equalsIgnoreCase(o.toString())) {
                            value = a.getAttribute(o).toString();
                        }
                    }
                    // Options without a value attribute are skipped.
                    if (value != null) {
                        vs = new VServer(virtualClass, value);
                        vsList.add(vs);
                    }
                }
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.OPTION)) {
                    vs = null;
                }
            }
        }
        
        public VServer[] getVServers() {
            return (VServer[]) vsList.toArray(new VServer[vsList.size()]);
        }
    }
    
    /**
     * Same scheme as SelectVServerCallback, one level up. Each valued OPTION inside a form becomes
     * a class of the given server, named by its text.
     */
    private class SelectVClassCallback extends HTMLEditorKit.ParserCallback {
        boolean inForm;
        private java.util.List vcList;
        private VServer.VClass vc;
        private VServer.Server webServer;
        
        public SelectVClassCallback(VServer.Server webServer) {
            this.webServer = webServer;
            vcList = new ArrayList();
        }
        
        public void handleText(char[] data, int pos) {
            if (vc != null)
                vc.setName(new String(data).trim());
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.OPTION)) {
                    Enumeration e = a.getAttributeNames();
                    String value = null;
                    
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if ("value".equalsIgnoreCase(o.toString())) {
                            value = a.getAttribute(o).toString();
                        }
                    }
                    if (value != null) {
                        vc = new VServer.VClass(webServer, value);
                        vcList.add(vc);
                    }
                }
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.OPTION)) {
                    vc = null;
                }
            }
        }
        
        public VServer.VClass[] getVClasses() {
            return (VServer.VClass[]) vcList.toArray(new VServer.VClass[vcList.size()]);
        }
    }
    
    /**
     * Each OPTION inside a form becomes a server built from its value attribute and named by its
     * text. Unlike the class and virtual server callbacks, an option without a value is still
     * added, with a null value.
     */
    private class StatusParserCallback extends HTMLEditorKit.ParserCallback {
        boolean inForm;
        private java.util.List wsList;
        private VServer.Server ws;
        
        public StatusParserCallback() {
            wsList = new ArrayList();
        }
        
        public void handleText(char[] data, int pos) {
            if (ws != null)
                ws.setName(new String(data).trim());
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.OPTION)) {
                    Enumeration e = a.getAttributeNames();
                    String value = null;
                    
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if ("value".equalsIgnoreCase(o.toString())) {
                            value = a.getAttribute(o).toString();
                        }
                    }
                    ws = new VServer.Server(value);
                    wsList.add(ws);
                }
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.OPTION)) {
                    ws = null;
                }
            }
        }
        
        public VServer.Server[] getServers() {
            return (VServer.Server[]) wsList.toArray(new VServer.Server[wsList.size()]);
        }
    }
    
    /**
     * Decides on or off from page layout, not text. The server is taken as on unless the second
     * TABLE on the page has border 2.
     */
    private class PcontrolParserCallback extends HTMLEditorKit.ParserCallback {
        private boolean inTable = false;
        private int tableNo = 0;
        private boolean isOn = true;
        
        public PcontrolParserCallback() {
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            // tableNo counts every TABLE start on the page, nested tables included.
            if (t.equals(HTML.Tag.TABLE)) {
                inTable = true;
                tableNo++;
                // Only the second table is checked. Border 2 there gives off; border 0, or no
                // border attribute, keeps on.
                if (tableNo == 2) {
                    Enumeration e = a.getAttributeNames();
                    String border = null;
                    
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if ("border".equalsIgnoreCase(o.toString())) {
                            border = a.getAttribute(o).toString();
                        }
                    }
                    if (border != null) {
                        if (border.equals("2")) {
                            isOn = false;
                        }
                    }
                }
                return;
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.TABLE)) {
                inTable = false;
                return;
            }
        }
        public boolean isOn() {
            return isOn;
        }
    }
    
    
    /**
     * Judges an apply reply. A FONT tag with color #AA0000 anywhere marks failure unless some text
     * contains HTTP3072, which overrides it. An empty or unparsed reply counts as success.
     */
    private class ApplyParserCallback extends HTMLEditorKit.ParserCallback {
        private boolean wasRed = false;
        private boolean http3072 = false;
        
        public ApplyParserCallback() {
        }
        
        public void handleText(char[] data, int pos) {
            String line = new String(data).trim();
            // The marker can appear anywhere within a text chunk.
            if (line.indexOf("HTTP3072") != -1) {
                http3072 = true;
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FONT)) {
                Enumeration e = a.getAttributeNames();
                String color = null;
                
                while (e.hasMoreElements()) {
                    Object o = e.nextElement();
                    if ("color".equalsIgnoreCase(o.toString())) {
                        color = a.getAttribute(o).toString();
                    }
                }
                // Only this exact color, in any letter case, marks an error. A FONT tag without a
                // color is ignored.
                if ("#AA0000".equalsIgnoreCase(color)) {
                    wasRed = true;
                }
            }
        }
        
        /**
         * Truth table: no red gives true; red with HTTP3072 gives true; red alone gives false.
         */
        boolean wasSuccessful() {
            return (! wasRed) || http3072;
        }
    }
    
    
    /**
     * Success means the parser reported any text at all. An empty reply fails, and any page with
     * text succeeds.
     */
    private class WebAppEditPOSTParserCallback extends HTMLEditorKit.ParserCallback {
        private boolean success = false;
        
        public WebAppEditPOSTParserCallback() {
        }
        
        public void handleText(char[] data, int pos) {
            success = true;
        }
        
        boolean wasSuccessful() {
            return success;
        }
    }
    
    
    /**
     * Collects modules from table rows inside a form. Each TR start resets the row fields, and
     * INPUTs named orig_uri, state and path fill them. At the TR end, a row that has both orig_uri
     * and path becomes a WebModule. Rows lacking either are dropped.
     */
    private class WebAppEditGETParserCallback extends HTMLEditorKit.ParserCallback {
        private java.util.List wapps;
        private SunWebTarget swt;
        private boolean inForm = false;
        private boolean inTr = false;
        private String uri;
        private boolean state;
        private String path;
        
        public WebAppEditGETParserCallback(SunWebTarget swt) {
            this.swt = swt;
            wapps = new ArrayList();
        }
        
        public void handleSimpleTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (inTr) {
                // Inputs outside a row are ignored.
                if (t.equals(HTML.Tag.INPUT)) {
                    Enumeration e = a.getAttributeNames();
                    String name = null;
                    String value = null;
                    
                    while (e.hasMoreElements()) {
                        Object o = e.nextElement();
                        if ("name".equalsIgnoreCase(o.toString())) {
                            name = a.getAttribute(o).toString();
                        } else if ("value".equalsIgnoreCase(o.toString())) {
                            value = a.getAttribute(o).toString();
                        }
                    }
                    if (name != null) {
                        if (name.equalsIgnoreCase("orig_uri")) {
                            uri = value;
                        } else if (name.equalsIgnoreCase("state")) {
                            // Only the value Enabled, in any case, means enabled. Anything else,
                            // including a missing value, means disabled.
                            state = "Enabled".equalsIgnoreCase(value);
                        } else if (name.equalsIgnoreCase("path")) {
                            path = value;
                        }
                    }
                }
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.TR)) {
                    inTr = true;
                    // Clearing the fields at both the start and the end of a row keeps one row's
                    // inputs from reaching the next.
                    uri = null;
                    state = false;
                    path = null;
                    return;
                }
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.TR)) {
                    inTr = false;
                    // Example: a row with orig_uri /app, state Enabled and path /x becomes an
                    // enabled module /app, while a row missing path adds nothing.
                    if (uri != null && path != null) {
                        wapps.add(new WebModule(swt, uri, state, path));
                    }
                    uri = null;
                    state = false;
                    path = null;
                    return;
                }
            }
        }
        
        WebModule[] getWebModules() {
            return (WebModule[]) wapps.toArray(new WebModule[wapps.size()]);
        }
    }
    
    /**
     * Each text event inside an A within a form adds a pool named by the trimmed text.
     */
    private class JDBCPoolCallback extends HTMLEditorKit.ParserCallback {
        private VServer vserver;
        private List poolList = new ArrayList();
        
        private boolean inForm = false;
        private boolean inA = false;
        
        public JDBCPoolCallback(VServer vserver) {
            this.vserver = vserver;
        }
        
        public void handleText(char[] data, int pos) {
            if (inA) {
                // the link text is the pool name
                String name = new String(data).trim();
                poolList.add(new JDBCConnectionPool(vserver, name));
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.A)) {
                    inA = true;
                    return;
                }
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.A)) {
                    inA = false;
                }
            }
        }
        
        public JDBCConnectionPool[] getPools() {
            return (JDBCConnectionPool[])
            poolList.toArray(new JDBCConnectionPool[poolList.size()]);
        }
    }
    
    /**
     * Fills a pool from its edit page. Within form table rows, text-like INPUTs become attributes
     * unless they form property name and value pairs, and SELECTs become converted attributes. The
     * hidden LAST_MODIFIED_TIME outside rows becomes the pool's stamp. When built, it passes its
     * own new collections to the pool's setters, then adds to those collections during the parse.
     */
    private class EditJDBCPoolCallback extends HTMLEditorKit.ParserCallback {
        private JDBCConnectionPool pool;
        private AttributeList attrList = new AttributeList();
        private Properties props = new Properties();
        
        
        private boolean inForm = false;
        private boolean inTable = false;
        private boolean inTr = false;
        private boolean inSelect = false;
        private boolean inOption = false;
        
        private String propName;
        private String selectName;
        private String selectedOption;
        
        public EditJDBCPoolCallback(JDBCConnectionPool pool) {
            this.pool = pool;
            this.pool.setProperties(props);
            this.pool.setAttributeList(attrList);
        }
        
        public void handleSimpleTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.INPUT)) {
                Enumeration e = a.getAttributeNames();
                String name = null;
                String value = null;
                String type = null;
                
                while (e.hasMoreElements()) {
                    Object o = e.nextElement();
                    if ("name".equalsIgnoreCase(o.toString())) {
                        name = a.getAttribute(o).toString();
                    } else if ("value".equalsIgnoreCase(o.toString())) {
                        value = a.getAttribute(o).toString();
                    } else if ("type".equalsIgnoreCase(o.toString())) {
                        type = a.getAttribute(o).toString();
                    }
                }
                if (inTr) {
                    // Buttons, checkboxes, hidden fields, resets and submits are not attributes.
                    // An INPUT with no type passes this test.
                    if (type != null && (
                    type.equalsIgnoreCase("button") ||
                    type.equalsIgnoreCase("checkbox") ||
                    type.equalsIgnoreCase("hidden") ||
                    type.equalsIgnoreCase("reset") ||
                    type.equalsIgnoreCase("submit"))) {
                        return;
                    }
                    if (name != null) {
                        // A property arrives as a propertynames input followed by its
                        // propertyvalues input. The value is stored under the last name seen.
                        if (name.equalsIgnoreCase("propertynames")) {
                            propName = value;
                        } else if (name.equalsIgnoreCase("propertyvalues")) {
                            props.setProperty(propName, value);
                        } else {
                            // Every other named text-like input becomes an attribute holding its
                            // raw string value. A repeated name is added twice.
                            attrList.add(new Attribute(name, value));
                        }
                    }
                } else {
                    // Outside rows, only a hidden input named exactly LAST_MODIFIED_TIME matters.
                    if ("hidden".equalsIgnoreCase(type)) {
                        if ("LAST_MODIFIED_TIME".equals(name)) {
                            pool.setLastModified(value);
                        }
                    }
                }
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            // The nesting flags open in the order form, table, row, select, option. Each start is
            // recognised only while its parent flag is set.
            if (inForm && t.equals(HTML.Tag.TABLE)) {
                inTable = true;
                return;
            }
            if (inTable && t.equals(HTML.Tag.TR)) {
                inTr = true;
                return;
            }
            if (inTr && t.equals(HTML.Tag.SELECT)) {
                inSelect = true;
                // Reset for each select, so a list with no marked option does not inherit the
                // previous choice.
                selectedOption = null;
                parseAttrs(a);
                return;
            }
            if (inSelect && t.equals(HTML.Tag.OPTION)) {
                inOption = true;
                parseAttrs(a);
                return;
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm && t.equals(HTML.Tag.TABLE)) {
                inTable = false;
                return;
            }
            if (inTable && t.equals(HTML.Tag.TR)) {
                inTr = false;
                return;
            }
            // Once a select ends, the chosen option is converted by the select's name. selectName
            // must be set by then, or the comparison throws. If no option was marked selected, the
            // value is null.
            if (inTable && t.equals(HTML.Tag.SELECT)) {
                inSelect = false;
                
                inOption = false;
                if (selectName.equalsIgnoreCase("connectionvalidationrequired")) {
                    attrList.add(new Attribute(selectName,
                    JDBCConnectionPool.Boolean.getValue(selectedOption)));
                } else if (selectName.equalsIgnoreCase("validationmethod")) {
                    attrList.add(new Attribute(selectName,
                    JDBCConnectionPool.ValidationMethod.getValue(selectedOption)));
                } else if (selectName.equalsIgnoreCase("failallconnections")) {
                    attrList.add(new Attribute(selectName,
                    JDBCConnectionPool.Boolean.getValue(selectedOption)));
                } else if (selectName.equalsIgnoreCase("transactionisolation")) {
                    attrList.add(new Attribute(selectName,
                    JDBCConnectionPool.TransactionIsolation.getValue(selectedOption)));
                } else if (selectName.equalsIgnoreCase("guaranteeisolationlevel")) {
                    attrList.add(new Attribute(selectName,
                    JDBCConnectionPool.Boolean.getValue(selectedOption)));
                }
                return;
            }
        }
        
        /**
         * Used on both SELECT and OPTION starts. On a SELECT it records the name; on an OPTION
         * that has a selected attribute it records the value. The selected attribute counts by its
         * presence alone.
         */
        private void parseAttrs(MutableAttributeSet a) {
            Enumeration e = a.getAttributeNames();
            String name = null;
            String value = null;
            boolean selected = false;
            
            while (e.hasMoreElements()) {
                Object o = e.nextElement();
                if ("name".equalsIgnoreCase(o.toString())) {
                    name = a.getAttribute(o).toString();
                } else if ("value".equalsIgnoreCase(o.toString())) {
                    value = a.getAttribute(o).toString();
                } else if ("selected".equalsIgnoreCase(o.toString())) {
                    selected = true;
                }
            }
            
            if (inSelect) {
                // An OPTION without a name leaves selectName as the enclosing select's name.
                if (name != null) selectName = name;
            }
            if (inOption && selected) {
                if (value != null) selectedOption = value;
            }
        }
    }
    
    
    /**
     * Applies the same parse as EditJDBCPoolCallback to a resource's edit page. The hidden stamp
     * goes to the resource, and only the select handling differs.
     */
    private class EditJDBCResourceCallback extends HTMLEditorKit.ParserCallback {
        private JDBCResource resource;
        private AttributeList attrList = new AttributeList();
        private Properties props = new Properties();
        
        
        private boolean inForm = false;
        private boolean inTable = false;
        private boolean inTr = false;
        private boolean inSelect = false;
        private boolean inOption = false;
        
        private String propName;
        private String selectName;
        private String selectedOption;
        
        public EditJDBCResourceCallback(JDBCResource resource) {
            this.resource = resource;
            this.resource.setProperties(props);
            this.resource.setAttributeList(attrList);
        }
        
        public void handleSimpleTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.INPUT)) {
                Enumeration e = a.getAttributeNames();
                String name = null;
                String value = null;
                String type = null;
                
                while (e.hasMoreElements()) {
                    Object o = e.nextElement();
                    if ("name".equalsIgnoreCase(o.toString())) {
                        name = a.getAttribute(o).toString();
                    } else if ("value".equalsIgnoreCase(o.toString())) {
                        value = a.getAttribute(o).toString();
                    } else if ("type".equalsIgnoreCase(o.toString())) {
                        type = a.getAttribute(o).toString();
                    }
                }
                if (inTr) {
                    if (type != null && (
                    type.equalsIgnoreCase("button") ||
                    type.equalsIgnoreCase("checkbox") ||
                    type.equalsIgnoreCase("hidden") ||
                    type.equalsIgnoreCase("reset") ||
                    type.equalsIgnoreCase("submit"))) {
                        return;
                    }
                    if (name != null) {
                        if (name.equalsIgnoreCase("propertynames")) {
                            propName = value;
                        } else if (name.equalsIgnoreCase("propertyvalues")) {
                            // Pairs work as in the pool callback: the value is stored under the
                            // last propertynames seen.
                            props.setProperty(propName, value);
                        } else {
                            attrList.add(new Attribute(name, value));
                        }
                    }
                } else {
                    if ("hidden".equalsIgnoreCase(type)) {
                        if ("LAST_MODIFIED_TIME".equals(name)) {
                            resource.setLastModified(value);
                        }
                    }
                }
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm && t.equals(HTML.Tag.TABLE)) {
                inTable = true;
                return;
            }
            if (inTable && t.equals(HTML.Tag.TR)) {
                inTr = true;
                return;
            }
            if (inTr && t.equals(HTML.Tag.SELECT)) {
                inSelect = true;
                selectedOption = null;
                parseAttrs(a);
                return;
            }
            if (inSelect && t.equals(HTML.Tag.OPTION)) {
                inOption = true;
                parseAttrs(a);
                return;
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm && t.equals(HTML.Tag.TABLE)) {
                inTable = false;
                return;
            }
            if (inTable && t.equals(HTML.Tag.TR)) {
                inTr = false;
                return;
            }
            // Only the poolName and jdbcResourceEnabled selects are kept. selectedOption is null
            // when none is marked.
            if (inTable && t.equals(HTML.Tag.SELECT)) {
                inSelect = false;
                inOption = false;
                if (selectName.equalsIgnoreCase("poolName")) {
                    attrList.add(new Attribute(selectName, selectedOption));
                } else if (selectName.equalsIgnoreCase("jdbcResourceEnabled")) {
                    attrList.add(new Attribute(selectName,
                    JDBCConnectionPool.Boolean.getValue(selectedOption)));
                }
                return;
            }
        }
        
        private void parseAttrs(MutableAttributeSet a) {
            Enumeration e = a.getAttributeNames();
            String name = null;
            String value = null;
            boolean selected = false;
            
            while (e.hasMoreElements()) {
                Object o = e.nextElement();
                if ("name".equalsIgnoreCase(o.toString())) {
                    name = a.getAttribute(o).toString();
                } else if ("value".equalsIgnoreCase(o.toString())) {
                    value = a.getAttribute(o).toString();
                } else if ("selected".equalsIgnoreCase(o.toString())) {
                    selected = true;
                }
            }
            
            if (inSelect) {
                if (name != null) selectName = name;
            }
            if (inOption && selected) {
                if (value != null) selectedOption = value;
            }
        }
    }
    
    
    
    /**
     * Like JDBCPoolCallback, but each text event inside a form link adds a resource named by that
     * text. Callers use that name as the JNDI name.
     */
    private class JDBCResourceCallback extends HTMLEditorKit.ParserCallback {
        private VServer vserver;
        private List resourceList = new ArrayList();
        
        private boolean inForm = false;
        private boolean inA = false;
        
        public JDBCResourceCallback(VServer vserver) {
            this.vserver = vserver;
        }
        
        public void handleText(char[] data, int pos) {
            if (inA) {
                // the link text is the jndi name
                String name = new String(data).trim();
                resourceList.add(new JDBCResource(vserver, name));
            }
        }
        
        public void handleStartTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = true;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.A)) {
                    inA = true;
                    return;
                }
            }
        }
        
        public void handleEndTag(HTML.Tag t, int pos) {
            if (t.equals(HTML.Tag.FORM)) {
                inForm = false;
                return;
            }
            if (inForm) {
                if (t.equals(HTML.Tag.A)) {
                    inA = false;
                }
            }
        }
        
        public JDBCResource[] getResources() {
            return (JDBCResource[])
            resourceList.toArray(new JDBCResource[resourceList.size()]);
        }
    }
    
    /**
     * Picks up the hidden LAST_MODIFIED_TIME input anywhere on the page. The last one seen wins,
     * and null is returned if none exists.
     */
    private class LastModifiedCallback extends HTMLEditorKit.ParserCallback {
        private String lastModifiedTime = null;
        
        public LastModifiedCallback() {
        }
        
        public void handleSimpleTag(HTML.Tag t,
        MutableAttributeSet a, int pos) {
            if (t.equals(HTML.Tag.INPUT)) {
                Enumeration e = a.getAttributeNames();
                String name = null;
                String value = null;
                String type = null;
                
                while (e.hasMoreElements()) {
                    Object o = e.nextElement();
                    if ("name".equalsIgnoreCase(o.toString())) {
                        name = a.getAttribute(o).toString();
                    } else if ("value".equalsIgnoreCase(o.toString())) {
                        value = a.getAttribute(o).toString();
                    } else if ("type".equalsIgnoreCase(o.toString())) {
                        type = a.getAttribute(o).toString();
                    }
                }
                // The type is compared ignoring case, but the field name must match exactly.
                if ("hidden".equalsIgnoreCase(type)) {
                    if ("LAST_MODIFIED_TIME".equals(name)) {
                        lastModifiedTime = value;
                    }
                }
            }
        }
        
        public String getLastModifiedTime() {
            return lastModifiedTime;
        }
    }
    
    
}
