/*
 * Starts the replacement admin server on a free loopback port with a fresh temporary data folder,
 * then obtains a SunWebDeploymentManager for it through DeploymentFactoryManager, using a URI
 * built from the port the server actually got. The server must be running before the manager is
 * requested, and close() stops it. The helpers build module archives, give the path where a
 * deployed WAR should appear, and deploy a WAR and wait for the outcome.
 */
package com.sun.web.tools.studio;

import adminserver.AdminServer;
import example.DeployHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.enterprise.deploy.shared.factories.DeploymentFactoryManager;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressObject;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;

import static org.junit.Assert.assertTrue;

/** The admin-server replacement on a free loopback port, and a deployment manager connected to it. */
public class Fixture {
    public static final String USER = "admin";
    public static final String PASSWORD = "secret";
    public final File dir;
    public final AdminServer server;
    public final SunWebDeploymentManager dm;

    public Fixture() throws Exception {
        dir = Files.createTempDirectory("sunweb").toFile();
        // Port 0 lets the system choose a free port, so uri() asks the server for the real port
        // afterwards.
        server = new AdminServer(0, USER, PASSWORD, new File(dir, "data"));
        server.start();
        SunWebDeploymentFactory.create();
        dm = (SunWebDeploymentManager) DeploymentFactoryManager.getInstance()
                .getDeploymentManager(uri(), USER, PASSWORD);
    }

    public String uri() {
        // For example, port 41234 gives "deployer:Sun:WebServer61::localhost:41234".
        return "deployer:Sun:WebServer61::localhost:" + server.getPort();
    }

    /** A module archive holding one descriptor, WEB-INF/web.xml for a WAR. */
    public File archive(String name, String descriptor, String xml) throws Exception {
        File f = new File(dir, name);
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // JarOutputStream writes the manifest as the first entry, and the single descriptor entry
        // follows it.
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(f), mf)) {
            jar.putNextEntry(new ZipEntry(descriptor));
            jar.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    public File war(String name, String webAppBody) throws Exception {
        // For example, war("a", "") writes a.war whose WEB-INF/web.xml is "<web-app></web-app>".
        return archive(name + ".war", "WEB-INF/web.xml", "<web-app>" + webAppBody + "</web-app>");
    }

    /** Where the replacement stores a WAR deployed under /name. */
    public File stored(String vs, String name) {
        // For example, stored("vs1", "a") is dir/data/https-webserver/vs1/webapps/a.war, under the
        // data folder handed to the server.
        return new File(dir, "data/https-webserver/" + vs + "/webapps/" + name + ".war");
    }

    /** Deploys the WAR to every target as the example host does, with its plan beside the WAR. */
    public TargetModuleID[] deploy(File war, String contextRoot, RequestedResource... reqs) throws Exception {
        ProgressObject po = new DeployHost(dm, new OptionalFactory(), dm.getTargets()).distribute(war, contextRoot, reqs);
        // A failed status, or one that is still running after await gives up, fails the test here.
        assertTrue(await(po).isCompleted());
        return po.getResultTargetModuleIDs();
    }

    public static DeploymentStatus await(ProgressObject po) throws InterruptedException {
        // Polls every 20 ms for up to 60 seconds, and returns the last status even when it is
        // neither completed nor failed, so callers must check the result themselves.
        long end = System.currentTimeMillis() + 60000;
        while (!po.getDeploymentStatus().isCompleted() && !po.getDeploymentStatus().isFailed()
                && System.currentTimeMillis() < end)
            Thread.sleep(20);
        return po.getDeploymentStatus();
    }

    public void close() {
        server.stop();
    }
}
