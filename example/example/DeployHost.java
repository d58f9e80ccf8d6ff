/*
 * Command-line host for the web-server deployment plug-in. main obtains a DeploymentManager for a
 * URI built from HOST:PORT, exits unless the admin server runs and returns targets, then passes
 * the command to run. run handles module commands through the JSR-88 DeploymentManager and MBean
 * commands through the Management object from ManagementWrapper. It sends deploy through deploy
 * and distribute, which write a deployment plan before distributing it. report polls each
 * ProgressObject until it ends, and its 0 or 1 becomes the process exit status; the single
 * argument "screens" opens the Swing screens instead.
 */
package example;

import com.sun.web.tools.studio.ManagementWrapper;
import com.sun.web.tools.studio.ManagerImpl;
import com.sun.web.tools.studio.OptionalFactory;
import com.sun.web.tools.studio.SunWebDeploymentFactory;
import com.sun.web.tools.studio.SunWebModule;
import com.sun.web.tools.studio.SunWebPlanSplitter;
import com.sun.web.tools.studio.config.SunWebappConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.shared.factories.DeploymentFactoryManager;
import javax.enterprise.deploy.spi.DeploymentConfiguration;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressObject;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ObjectName;
import javax.management.j2ee.Management;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;
import org.netbeans.modules.j2ee.deployment.impl.DeployableArchive;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectTemplate;

/**
 * Plays the IDE's part: loads the plug-in the way the IDE does and runs its jobs by command.
 *
 * Usage: DeployHost HOST:PORT USER PASSWORD COMMAND [ARGS...], or DeployHost screens
 */
public class DeployHost {
    /**
     * Printed to standard error on too few arguments or an unknown command, with exit status 2 in
     * both cases.
     */
    static final String USAGE = "usage: DeployHost HOST:PORT USER PASSWORD COMMAND [ARGS...]\n"
            + "   or: DeployHost screens\n"
            + "  targets\n"
            + "  deploy WAR CONTEXT-ROOT [RESOURCE=JNDI-NAME...]\n"
            + "  list [running|stopped]\n"
            + "  start|stop|restart|undeploy CONTEXT-ROOT\n"
            + "  names WebModule|JDBCResource\n"
            + "  show OBJECT-NAME\n"
            + "  set OBJECT-NAME ATTRIBUTE VALUE\n"
            + "  invoke OBJECT-NAME OPERATION\n"
            + "  jdbc NAME DRIVER-CLASS URL USER PASSWORD [VALIDATION-TABLE]";

    public static void main(String[] args) throws Exception {
        // Tested before the length check, since "screens" is the only form that takes one
        // argument.
        if (args.length == 1 && args[0].equals("screens")) {
            HostScreens.addServer();
            return;
        }
        if (args.length < 4) {
            System.err.println(USAGE);
            System.exit(2);
        }
        // The address is appended to a fixed prefix, so localhost:8888 gives
        // deployer:Sun:WebServer61::localhost:8888.
        String uri = "deployer:Sun:WebServer61::" + args[0];
        // Called before the DeploymentFactoryManager lookup below, which resolves the URI built
        // above.
        SunWebDeploymentFactory.create();
        DeploymentManager dm = DeploymentFactoryManager.getInstance().getDeploymentManager(uri, args[1], args[2]);
        OptionalFactory optional = new OptionalFactory();
        if (!optional.getStartServer(dm).isRunning()) {
            System.out.println("The admin server at " + args[0] + " is not running.");
            System.exit(1);
        }
        Target[] targets = dm.getTargets();
        // An empty or null target array is taken to mean a credential problem, so nothing runs
        // against zero targets.
        if (targets == null || targets.length == 0) {
            System.out.println("The admin server at " + args[0] + " gives no targets: is the user name or password wrong?");
            System.exit(1);
        }
        // args[3] is the command and everything from index 4 on are its arguments; run's result
        // becomes the exit code.
        int status = new DeployHost(dm, optional, targets).run(args[3], subList(args, 4));
        System.exit(status);
    }

    private final DeploymentManager dm;
    private final OptionalFactory optional;
    private final Target[] targets;

    public DeployHost(DeploymentManager dm, OptionalFactory optional, Target[] targets) {
        this.dm = dm;
        this.optional = optional;
        this.targets = targets;
    }

    /**
     * Returns 0 on success, 2 for an unknown command, and for module commands the number of
     * failures; names, show, set, invoke and jdbc all use the one Management object fetched here.
     */
    int run(String command, String[] args) throws Exception {
        Management mgmt = new ManagementWrapper().getManagement(dm);
        switch (command) {
        case "targets":
            for (Target t : targets)
                System.out.println(t.getName() + "  " + ((com.sun.web.tools.studio.SunWebTarget) t).getServerUri()
                        + "  " + new ManagementWrapper().getTargetJ2eeServer(t));
            return 0;
        case "deploy":
            return deploy(new File(args[0]), args[1], subList(args, 2));
        case "list":
            // With no argument every WAR module is listed, with "running" only running ones, and
            // with any other word the non-running ones.
            TargetModuleID[] modules = args.length == 0 ? dm.getAvailableModules(ModuleType.WAR, targets)
                    : args[0].equals("running") ? dm.getRunningModules(ModuleType.WAR, targets)
                    : dm.getNonRunningModules(ModuleType.WAR, targets);
            for (TargetModuleID m : modules)
                System.out.println(m.getTarget().getName() + "  " + m.getModuleID() + "  " + m.getWebURL());
            return 0;
        case "start":
        case "stop":
        case "restart":
        case "undeploy":
            // The module ID is the context root, so one root may match on several targets and each
            // is acted on separately. Example: a module on three targets with two failures returns
            // 2; with no match at all, 1.
            int failed = 0, found = 0;
            for (TargetModuleID m : dm.getAvailableModules(ModuleType.WAR, targets)) {
                if (!m.getModuleID().equals(args[0]))
                    continue;
                found++;
                TargetModuleID[] one = { m };
                ProgressObject po;
                // restart goes through a ManagerImpl, which also serves as the ProgressObject to
                // report on; this needs dm to be a SunWebDeploymentManager and m a SunWebModule.
                if (command.equals("restart")) {
                    ManagerImpl im = new ManagerImpl((com.sun.web.tools.studio.SunWebDeploymentManager) dm);
                    im.restart((SunWebModule) m);
                    po = im;
                } else {
                    po = command.equals("start") ? dm.start(one) : command.equals("stop") ? dm.stop(one) : dm.undeploy(one);
                }
                failed += report(m.getTarget().getName(), po);
            }
            if (found == 0)
                System.out.println("No module " + args[0] + " is deployed.");
            return found == 0 ? 1 : failed;
        case "names":
            for (Target t : targets) {
                ObjectName server = new ManagementWrapper().getTargetJ2eeServer(t);
                // The pattern is DOMAIN:j2eeType=TYPE,J2EEServer=NAME taken from each target's
                // server ObjectName; a null result counts as empty, and the TreeSet prints the
                // names in ObjectName order.
                java.util.Set names = mgmt.queryNames(new ObjectName(server.getDomain() + ":j2eeType=" + args[0]
                        + ",J2EEServer=" + server.getKeyProperty("name")), null);
                for (Object on : new TreeSet<>(names == null ? new ArrayList<>() : names))
                    System.out.println(on);
            }
            return 0;
        case "show":
            ObjectName on = new ObjectName(args[0]);
            MBeanInfo info = mgmt.getMBeanInfo(on);
            // All attribute names come from the MBeanInfo and are fetched in one getAttributes
            // call; operations are listed by name only.
            List<String> attrNames = new ArrayList<>();
            for (MBeanAttributeInfo ai : info.getAttributes())
                attrNames.add(ai.getName());
            AttributeList values = mgmt.getAttributes(on, attrNames.toArray(new String[0]));
            for (Iterator it = values.iterator(); it.hasNext(); ) {
                Attribute a = (Attribute) it.next();
                System.out.println(a.getName() + " = " + a.getValue());
            }
            for (MBeanOperationInfo oi : info.getOperations())
                System.out.println("operation " + oi.getName());
            return 0;
        case "set":
            on = new ObjectName(args[0]);
            // The value stays a String unless the named attribute is declared as
            // java.lang.Boolean. In that case "TRUE" or "true" gives true and any other text
            // false. The attribute is read back afterwards, so the printed value is the one the
            // MBean holds.
            Object value = args[2];
            for (MBeanAttributeInfo ai : mgmt.getMBeanInfo(on).getAttributes()) {
                if (ai.getName().equals(args[1]) && ai.getType().equals(Boolean.class.getName()))
                    value = Boolean.valueOf(args[2]);
            }
            mgmt.setAttribute(on, new Attribute(args[1], value));
            System.out.println(args[1] + " = " + mgmt.getAttribute(on, args[1]));
            return 0;
        case "invoke":
            // Only operations without parameters can be invoked, since both the parameter and
            // signature arrays are empty.
            Object result = mgmt.invoke(new ObjectName(args[0]), args[1], new Object[0], new String[0]);
            System.out.println(args[1] + " done" + (result == null ? "" : ": " + result));
            return 0;
        case "jdbc":
            // The template is looked up for JDBCResource objects under the SUNWws61 domain; an
            // omitted validation table is passed as an empty string.
            PluginManagedObjectTemplate template = optional.getPluginManagedObjectFactory()
                    .getPluginManagedObjectTemplate(mgmt, targets, new ObjectName("SUNWws61:j2eeType=JDBCResource"));
            RequestedJdbcResource req = new RequestedJdbcResource(args[0], args[1], args[2], args[3], args[4],
                    args.length > 5 ? args[5] : "");
            template.create(req);
            System.out.println("JDBC resource " + args[0] + " has the JNDI name " + req.getJndiName());
            return 0;
        default:
            System.err.println(USAGE);
            return 2;
        }
    }

    /**
     * Each RESOURCE=JNDI-NAME is split at its first '=' only: "jdbc/db=jdbc/prod=x" gives name
     * "jdbc/db" and JNDI name "jdbc/prod=x", and an argument without '=' gets an empty JNDI name.
     */
    int deploy(File warFile, String contextRoot, String[] resources) throws Exception {
        RequestedResource[] reqs = new RequestedResource[resources.length];
        for (int i = 0; i < reqs.length; i++) {
            String[] nameJndi = resources[i].split("=", 2);
            reqs[i] = new RequestedResource(nameJndi[0], nameJndi.length > 1 ? nameJndi[1] : "");
        }
        return report("distribute", distribute(warFile, contextRoot, reqs));
    }

    /**
     * Configures the WAR (reading its plan file when there is one), writes the plan and
     * distributes both to every target.
     */
    public ProgressObject distribute(File warFile, String contextRoot, RequestedResource[] reqs) throws Exception {
        DeployableArchive war = new DeployableArchive(warFile);
        DeploymentConfiguration config = dm.createConfiguration(war);
        SunWebPlanSplitter splitter = new SunWebPlanSplitter();
        // The plan lives in a directory named after the WAR plus ".plan", as the splitter's first
        // WAR plan file; for /tmp/app.war that is /tmp/app.war.plan/NAME. A plan already there is
        // read first, so its settings carry over, and the context root given here then overrides
        // its own.
        File[] plan = { new File(warFile.getPath() + ".plan", splitter.getDeploymentPlanFileNames(ModuleType.WAR)[0]) };
        if (plan[0].exists())
            splitter.readDeploymentPlanFiles(config, war, plan);
        ((SunWebappConfiguration) config).setContextRoot(contextRoot);
        // Resource references are touched only when some were given, through the DConfigBean root
        // built over the WAR's deployment descriptor.
        if (reqs.length > 0) {
            boolean changed = optional.getDConfigUpdater().updateResources(
                    config.getDConfigBeanRoot(war.getDDBeanRoot()), reqs);
            System.out.println("Resource references changed: " + changed);
        }
        // mkdirs lets the first deploy create the .plan directory; the plan is written before
        // distributing so that the server receives the new context root and references.
        plan[0].getParentFile().mkdirs();
        splitter.writeDeploymentPlanFiles(config, war, plan);
        System.out.println("Deployment plan: " + plan[0]);
        // One distribute call covers every target, so report sees a single ProgressObject for all
        // of them.
        return dm.distribute(targets, warFile, plan[0]);
    }

    /** Waits for the command to end and prints its final state, message and module IDs. */
    static int report(String what, ProgressObject po) throws InterruptedException {
        // Polls every 100 ms with no time limit until the status is completed or failed; the
        // message is printed in parentheses only when it is non-null and non-empty.
        DeploymentStatus st = po.getDeploymentStatus();
        while (!st.isCompleted() && !st.isFailed()) {
            Thread.sleep(100);
            st = po.getDeploymentStatus();
        }
        System.out.println(what + ": " + st.getCommand() + " " + st.getState()
                + (st.getMessage() == null || st.getMessage().isEmpty() ? "" : " (" + st.getMessage() + ")"));
        for (TargetModuleID m : po.getResultTargetModuleIDs())
            System.out.println("  module " + m.getTarget().getName() + " " + m.getModuleID() + " " + m.getWebURL());
        return st.isFailed() ? 1 : 0;
    }

    static String[] subList(String[] args, int from) {
        // The length is clamped at zero and the copy start at args.length. With 3 arguments and
        // from 4, this gives an empty array and a zero-length copy; with 6, it gives elements 4
        // and 5.
        String[] rest = new String[Math.max(0, args.length - from)];
        System.arraycopy(args, Math.min(from, args.length), rest, 0, rest.length);
        return rest;
    }
}
