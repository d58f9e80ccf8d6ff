/*
 * Checks the configuration side of a web module. Each test starts from a "shop" WAR that declares
 * two resource references and one EJB reference, and from a configuration that the fixture's
 * deployment manager creates for it. The tests cover writing the plan file and reading it back,
 * refusing non-WAR modules, and how requested resource names set the JNDI names of those
 * references.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.config.SunWebappConfiguration;
import com.sun.web.tools.studio.config.web.SunWebApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.exceptions.InvalidModuleException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;
import org.netbeans.modules.j2ee.deployment.impl.DeployableArchive;
import org.netbeans.modules.j2ee.deployment.plugins.api.DConfigUpdater;

import static org.junit.Assert.*;

/** Configure a WAR, its plan file, and its resource references. */
public class ConfigurationJobsTest {
    /**
     * The order matters: the tests index Orders as resource-ref 0, Audit as resource-ref 1 and
     * Cart as ejb-ref 0.
     */
    private static final String REFS = "<resource-ref><res-ref-name>jdbc/Orders</res-ref-name></resource-ref>"
            + "<resource-ref><res-ref-name>jdbc/Audit</res-ref-name></resource-ref>"
            + "<ejb-ref><ejb-ref-name>ejb/Cart</ejb-ref-name></ejb-ref>";
    private Fixture fx;
    private DeployableArchive war;
    private SunWebappConfiguration config;

    @Before
    public void setUp() throws Exception {
        fx = new Fixture();
        war = new DeployableArchive(fx.war("shop", REFS));
        config = (SunWebappConfiguration) fx.dm.createConfiguration(war);
    }

    @After
    public void tearDown() {
        // Closing the fixture after every test lets each test start from a fresh one.
        fx.close();
    }

    private SunWebApp sunWebApp() throws Exception {
        // The DConfig root is a wrapper; the test unwraps it to the SunWebApp bean to read the
        // JNDI names directly.
        return (SunWebApp) ((SunWebappConfiguration.DConfigBeanWrapper) config.getDConfigBeanRoot(war.getDDBeanRoot()))
                .getBaseBean();
    }

    private boolean update(RequestedResource... reqs) throws Exception {
        DConfigUpdater updater = new OptionalFactory().getDConfigUpdater();
        // Returns whether anything changed; the tests below check for true on a change and false
        // when nothing changes.
        return updater.updateResources(config.getDConfigBeanRoot(war.getDDBeanRoot()), reqs);
    }

    @Test
    public void thePlanFileCarriesSunWebXmlAndTheContextRoot() throws Exception {
        config.setContextRoot("/shop");
        update(new RequestedResource("jdbc/Orders", "jdbc/OrdersDB"));
        SunWebPlanSplitter splitter = new SunWebPlanSplitter();
        // Only the first plan name for a WAR is used.
        File[] plan = { new File(fx.dir, splitter.getDeploymentPlanFileNames(ModuleType.WAR)[0]) };
        // The name may include a directory; mkdirs makes sure the directory it resolves to exists
        // before the plan is written.
        plan[0].getParentFile().mkdirs();
        splitter.writeDeploymentPlanFiles(config, war, plan);
        String written = new String(Files.readAllBytes(plan[0].toPath()), "UTF-8");
        assertTrue(written, written.contains("/shop") && written.contains("jdbc/OrdersDB"));

        // A fresh configuration reads the plan and writes it again; identical bytes show that the
        // context root and the JNDI name survive the round trip.
        SunWebappConfiguration read = (SunWebappConfiguration) fx.dm.createConfiguration(war);
        splitter.readDeploymentPlanFiles(read, war, plan);
        splitter.writeDeploymentPlanFiles(read, war, plan);
        assertEquals("read back and written again", written, new String(Files.readAllBytes(plan[0].toPath()), "UTF-8"));
        // Lists the process's open file descriptors through /proc/self/fd, which is
        // Linux-specific, to check that the splitter left no stream open on the plan file.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse("the plan file is closed", fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(plan[0].toPath().toAbsolutePath());
                } catch (IOException e) {
                    // A descriptor that closes while the list is being read cannot be resolved,
                    // and it counts as no match.
                    return false;
                }
            }));
        }
        // A module type other than WAR has no plan file names at all.
        assertNull(splitter.getDeploymentPlanFileNames(ModuleType.EJB));
    }

    @Test
    public void onlyWarsAreConfigured() throws Exception {
        File ejbJar = fx.archive("cart.jar", "META-INF/ejb-jar.xml", "<ejb-jar/>");
        try {
            fx.dm.createConfiguration(new DeployableArchive(ejbJar));
            fail();
        } catch (InvalidModuleException expected) {
        }
    }

    @Test
    public void requestedNamesSetTheJndiNamesOfResourceAndEjbRefs() throws Exception {
        assertTrue(update(new RequestedResource("jdbc/Orders", "jdbc/OrdersDB"),
                new RequestedResource("ejb/Cart", "ejb/CartBean")));
        SunWebApp app = sunWebApp();
        assertEquals("jdbc/Orders", app.getResourceRef()[0].getResRefName());
        assertEquals("jdbc/OrdersDB", app.getResourceRef()[0].getJndiName());
        // Audit was not requested, so its JNDI name stays unset.
        assertNull("a reference nobody asked for keeps no name", app.getResourceRef()[1].getJndiName());
        assertEquals("ejb/CartBean", app.getEjbRef()[0].getJndiName());

        assertFalse("the same names again change nothing", update(new RequestedResource("jdbc/Orders", "jdbc/OrdersDB")));
        assertFalse("no reference of that name", update(new RequestedResource("jdbc/Nothing", "x")));
        // An empty requested name still counts as a change, because it sets the name to the
        // reference's own name.
        assertTrue(update(new RequestedResource("ejb/Cart", "")));
        assertEquals("an empty name falls back to the resource name", "ejb/Cart", app.getEjbRef()[0].getJndiName());
    }
}
