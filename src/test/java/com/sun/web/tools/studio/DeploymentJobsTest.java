/*
 * Runs the deployment manager against the fixture's server from connection through to undeploy.
 * The fixture exposes two virtual servers, vs1 and vs2, as targets; the admin port plus 1 and plus
 * 2 are their web ports. fx.deploy distributes a WAR with a context root and optional requested
 * resources, and returns one module ID per target in target order. Commands return
 * ProgressObjects, and Fixture.await gives their final status. A command on a module that is not
 * there reports a failed status instead of throwing, while a disconnected manager or a wrong
 * number of module IDs throws IllegalStateException.
 */
package com.sun.web.tools.studio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.enterprise.deploy.shared.CommandType;
import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.shared.StateType;
import javax.enterprise.deploy.shared.factories.DeploymentFactoryManager;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.modules.j2ee.deployment.common.api.J2EEPlatformType;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;

import static org.junit.Assert.*;

/** Connect, targets, distribute, list, start and stop, undeploy. */
public class DeploymentJobsTest {
    private Fixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new Fixture();
    }

    @After
    public void tearDown() {
        fx.close();
    }

    private static List<String> paths(TargetModuleID[] ids) {
        // Each entry joins the target name and the module ID; for example, vs1 with "/shop" gives
        // "webserver.defaultclass.vs1/shop".
        List<String> paths = new ArrayList<>();
        for (TargetModuleID id : ids)
            paths.add(id.getTarget().getName() + id.getModuleID());
        return paths;
    }

    @Test
    public void connectThroughTheFactoryManager() throws Exception {
        SunWebDeploymentFactory factory = SunWebDeploymentFactory.create();
        // Only URIs with this deployer prefix are handled; any other prefix is refused.
        assertTrue(factory.handlesURI("deployer:Sun:WebServer61::host:4848"));
        assertFalse(factory.handlesURI("deployer:Other::host:4848"));
        assertTrue(fx.dm.isConnected());
        assertEquals("localhost", fx.dm.getHost());
        assertEquals(fx.server.getPort(), fx.dm.getPort());
        // Even with no port in the URI, the host is still read from it.
        assertEquals("a URI without a port still names its host", "myhost", ((SunWebDeploymentManager)
                DeploymentFactoryManager.getInstance().getDisconnectedDeploymentManager("deployer:Sun:WebServer61::myhost")).getHost());
        try {
            DeploymentFactoryManager.getInstance().getDeploymentManager("deployer:Other::h:1", "u", "p");
            fail("a foreign URI is refused");
        } catch (DeploymentManagerCreationException expected) {
        }
    }

    @Test
    public void aDisconnectedManagerRefusesWork() throws Exception {
        // A disconnected manager can be built from the same URI but cannot run commands.
        DeploymentManager dm = DeploymentFactoryManager.getInstance().getDisconnectedDeploymentManager(fx.uri());
        try {
            dm.getTargets();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            dm.getAvailableModules(ModuleType.EJB, new Target[0]);
            // EJB is not a module type that is served, yet the call still fails with
            // IllegalStateException, because the connection is checked first.
            fail("the connection is checked before the module type");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void targetsAreTheVirtualServersWithTheirHomeUrls() throws Exception {
        OptionalFactory of = new OptionalFactory();
        assertTrue(of.getStartServer(fx.dm).isRunning());
        // The fixture server is reported as a J2EE 1.3 platform.
        assertSame(J2EEPlatformType.J2EE_13, of.getPlatformType(fx.dm));
        Target[] targets = fx.dm.getTargets();
        assertEquals(2, targets.length);
        assertEquals("webserver.defaultclass.vs1", targets[0].getName());
        // targets[1] is vs2, so its home URL uses the admin port plus 2.
        assertEquals("http://localhost:" + (fx.server.getPort() + 2), ((SunWebTarget) targets[1]).getServerUri());
        fx.server.stop();
        assertFalse(of.getStartServer(fx.dm).isRunning());
        // A stopped admin server gives null here, unlike the empty array returned for a wrong
        // password at the end of this class.
        assertNull("no targets while the admin server is down", fx.dm.getTargets());
    }

    @Test
    public void distributeStoresTheWarWithThePlansSunWebXml() throws Exception {
        // Each WAR is deployed to both targets, and the Audit reference is given a JNDI name
        // through the plan.
        TargetModuleID[] ids = fx.deploy(fx.war("shop", "<resource-ref><res-ref-name>jdbc/Audit</res-ref-name></resource-ref>"),
                "/shop", new RequestedResource("jdbc/Audit", "jdbc/AuditDB"));
        assertEquals(List.of("webserver.defaultclass.vs1/shop", "webserver.defaultclass.vs2/shop"), paths(ids));
        // vs1's web URL uses the admin port plus 1, followed by the context root.
        assertEquals("http://localhost:" + (fx.server.getPort() + 1) + "/shop", ids[0].getWebURL());
        // The stored archive keeps the WAR's own web.xml and gains the sun-web.xml built from the
        // plan, with the requested JNDI name in it.
        try (JarFile stored = new JarFile(fx.stored("vs2", "shop"))) {
            assertNotNull(stored.getEntry("WEB-INF/web.xml"));
            String xml = new String(stored.getInputStream(stored.getEntry("WEB-INF/sun-web.xml")).readAllBytes(), "UTF-8");
            assertTrue(xml, xml.contains("<jndi-name>jdbc/AuditDB</jndi-name>"));
        }
        // the streams form, with the plan written above
        File war = fx.war("blog", "");
        fx.deploy(war, "/blog");
        ProgressObject po = fx.dm.distribute(fx.dm.getTargets(), new FileInputStream(war),
                new FileInputStream(new File(war.getPath() + ".plan/remote-deployment/SUNWwbsvr61.xml")));
        assertTrue(Fixture.await(po).isCompleted());
        // The streams form also deploys to both targets and returns two module IDs.
        assertEquals(2, po.getResultTargetModuleIDs().length);
    }

    @Test
    public void distributeTakesAWarWithoutManifestWhoseOwnSunWebXmlThePlanReplaces() throws Exception {
        File war = new File(fx.dir, "own.war");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
            zip.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
            zip.write("<web-app/>".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("WEB-INF/sun-web.xml"));
            zip.write("<sun-web-app><context-root>/old</context-root></sun-web-app>".getBytes("UTF-8"));
        }
        fx.deploy(war, "/own");
        try (ZipFile stored = new ZipFile(fx.stored("vs1", "own"))) {
            // Exactly two entries means no manifest was added and the plan's sun-web.xml replaced
            // the WAR's own instead of being added beside it.
            assertEquals(2, stored.size());
            String xml = new String(stored.getInputStream(stored.getEntry("WEB-INF/sun-web.xml")).readAllBytes(), "UTF-8");
            // The WAR's old context root does not appear in the stored descriptor.
            assertFalse(xml, xml.contains("/old"));
        }
    }

    @Test
    public void distributeFailsWithoutContextRootInThePlan() throws Exception {
        ProgressObject po = fx.dm.distribute(fx.dm.getTargets(), new FileInputStream(fx.war("x", "")),
                new java.io.ByteArrayInputStream("<deployment-plan/>".getBytes()));
        DeploymentStatus st = Fixture.await(po);
        assertTrue(st.isFailed());
        assertEquals(0, po.getResultTargetModuleIDs().length);
    }

    @Test
    public void listedModulesAreNamedByTheirUri() throws Exception {
        fx.deploy(fx.war("a", ""), "/a");
        fx.deploy(fx.war("b", ""), "/b");
        Target[] t = fx.dm.getTargets();
        // Two WARs on two targets give 4 module IDs; no EARs are reported.
        assertEquals(4, fx.dm.getAvailableModules(ModuleType.WAR, t).length);
        assertEquals(0, fx.dm.getAvailableModules(ModuleType.EAR, t).length);
        // A module ID is its uri (context root), so the first module on vs1 is "/a".
        assertEquals("/a", fx.dm.getRunningModules(ModuleType.WAR, new Target[] { t[0] })[0].getModuleID());
    }

    @Test
    public void stopAndStartAModule() throws Exception {
        // Only vs1's ID is kept, so the commands below act on vs1 alone while vs2's "/a" keeps
        // running.
        TargetModuleID[] a = { fx.deploy(fx.war("a", ""), "/a")[0] };
        Target[] t = fx.dm.getTargets();
        assertTrue(Fixture.await(fx.dm.stop(a)).isCompleted());
        assertEquals(List.of("webserver.defaultclass.vs1/a"), paths(fx.dm.getNonRunningModules(ModuleType.WAR, t)));
        // Stopping a module that is already stopped still completes.
        assertTrue("stopping a stopped module", Fixture.await(fx.dm.stop(a)).isCompleted());
        assertTrue(Fixture.await(fx.dm.start(a)).isCompleted());
        assertEquals(0, fx.dm.getNonRunningModules(ModuleType.WAR, t).length);
    }

    @Test
    public void undeployRemovesTheModuleFromOneTarget() throws Exception {
        TargetModuleID[] a = { fx.deploy(fx.war("a", ""), "/a")[0] };
        // Undeploying the vs1 ID leaves vs2's copy listed and deletes vs1's stored file.
        assertTrue(Fixture.await(fx.dm.undeploy(a)).isCompleted());
        assertEquals(List.of("webserver.defaultclass.vs2/a"), paths(fx.dm.getAvailableModules(ModuleType.WAR, fx.dm.getTargets())));
        assertFalse(fx.stored("vs1", "a").exists());
    }

    @Test
    public void restartStopsThenStarts() throws Exception {
        SunWebModule m = (SunWebModule) fx.deploy(fx.war("r", ""), "/r")[0];
        List<DeploymentStatus> seen = new ArrayList<>();
        ManagerImpl im = new ManagerImpl(fx.dm);
        // The listener records every status, including those of the stop step that the final
        // status no longer shows.
        im.addProgressListener(e -> seen.add(e.getDeploymentStatus()));
        im.restart(m);
        assertTrue(Fixture.await(im).isCompleted());
        // After a restart the last status fired belongs to the START command.
        assertEquals(CommandType.START, im.getDeploymentStatus().getCommand());
        boolean stopped = false;
        for (DeploymentStatus st : seen)
            stopped |= st.getCommand() == CommandType.STOP && st.getState() == StateType.COMPLETED;
        assertTrue("the stop ran as a stop", stopped);
        // Both copies of "/r" are running afterwards, one on each target.
        assertEquals(2, fx.dm.getRunningModules(ModuleType.WAR, fx.dm.getTargets()).length);
    }

    @Test
    public void commandsOnModulesTheServerDoesNotHaveFail() throws Exception {
        SunWebTarget t = (SunWebTarget) fx.dm.getTargets()[0];
        // The module ID names a target that exists but a uri the server does not have.
        TargetModuleID[] missing = { new SunWebModule(t, "/missing") };
        assertTrue(Fixture.await(fx.dm.start(missing)).isFailed());
        assertTrue(Fixture.await(fx.dm.stop(missing)).isFailed());
        assertTrue(Fixture.await(fx.dm.undeploy(missing)).isFailed());
        try {
            // Two IDs, even for the same module, make start throw at once instead of returning a
            // failed status.
            fx.dm.start(new TargetModuleID[] { missing[0], missing[0] });
            fail("exactly one module ID is taken");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aWrongPasswordGivesNoTargets() throws Exception {
        DeploymentManager dm = DeploymentFactoryManager.getInstance().getDeploymentManager(fx.uri(), "admin", "wrong");
        // Wrong credentials give an empty array of targets, not an exception.
        assertEquals(0, dm.getTargets().length);
    }
}
