/*
 * Tests the add-server panel and the server node tree against a fresh Fixture, with notifications
 * captured by RecordingDialogs, which is cleared before each test. The tree's children and
 * properties appear asynchronously, so the tests poll with await rather than reading them at once.
 * The tree test also stops the admin server and starts a new one on the same port and data folder,
 * to check that the subtree is removed and then rebuilt exactly once.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.nodes.ManagedObject;
import com.sun.web.tools.studio.nodes.MFolderNode;
import com.sun.web.tools.studio.nodes.TargetServerNode;

import adminserver.AdminServer;

import java.io.File;
import java.util.concurrent.Callable;

import javax.enterprise.deploy.spi.Target;
import javax.management.ObjectName;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;
import org.netbeans.modules.j2ee.deployment.plugins.api.NodeTemplate;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;

import static org.junit.Assert.*;

/** The add-server panel and the server tree. */
public class ScreensJobsTest {
    private Fixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new Fixture();
        RecordingDialogs.messages.clear();
    }

    @After
    public void tearDown() {
        fx.close();
    }

    /**
     * Polls every 20 ms and fails with "timed out" after 10 seconds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Looks only in the first property set, and gives null when no property has that name.
     */
    private static Node.Property property(Node node, String name) {
        for (Node.Property p : node.getPropertySets()[0].getProperties())
            if (p.getName().equals(name))
                return p;
        return null;
    }

    @Test
    public void theAddServerPanelEnablesOkAndRegistersTheInstanceOnce() throws Exception {
        FindServerInnerPanel panel = new OptionalFactory().getFindServerInnerPanels()[0];
        boolean[] ok = { false };
        panel.setOkEnabler(enable -> ok[0] = enable);
        // The test relies on the host field being the panel's third component.
        JTextField host = (JTextField) panel.getComponent(2);
        host.setText("myhost");
        assertTrue(ok[0]);
        host.setText("  ");
        assertFalse(ok[0]);
        // With the host left empty, doOk falls back to localhost:8888. A second doOk for that same
        // instance returns null and records exactly one error notification.
        host.setText("");
        InstanceProperties ip = panel.doOk();
        assertEquals("deployer:Sun:WebServer61::localhost:8888", ip.getUrl());
        assertNull(panel.doOk());
        assertEquals(1, RecordingDialogs.messages.size());
        assertTrue(RecordingDialogs.messages.get(0).startsWith(NotifyDescriptor.ERROR_MESSAGE + ":"));
    }

    @Test
    public void theServerTreeShowsFoldersOfManagedObjectsWithTheirProperties() throws Exception {
        fx.deploy(fx.war("a", ""), "/a");
        Target target = fx.dm.getTargets()[0];
        TargetServerNode node = new TargetServerNode(target, fx.dm, new NodeTemplate[] {
            new NodeTemplate("WebModule", "Web Applications"), new NodeTemplate("JDBCResource", "JDBC Resources") });
        assertEquals(((SunWebTarget) target).getServerUri(), node.getDisplayName());
        assertNotNull(node.getCookie(ManagedObject.class));
        assertNotNull(node.getCookie(ServerMngtCookie.class));

        // This first call starts the children being built; the await below waits until both folder
        // nodes exist.
        node.getChildren().getNodes(true);
        await(() -> node.getChildren().getNodes(true).length == 2
                && node.getChildren().getNodes(true)[0] instanceof MFolderNode);
        Node[] folders = node.getChildren().getNodes(true);
        assertEquals("Web Applications", folders[0].getDisplayName());
        Node[] modules = folders[0].getChildren().getNodes(true);
        assertEquals("/a", modules[0].getName());
        Node.Property enabled = property(modules[0], "enabled");
        assertEquals(Boolean.TRUE, enabled.getValue());
        enabled.setValue(Boolean.FALSE);
        assertEquals(Boolean.FALSE, new ManagementWrapper().getManagement(fx.dm).getAttribute(
                new ObjectName("SUNWws61:j2eeType=WebModule,J2EEServer=" + target.getName() + ",name=/a"), "enabled"));

        // The server's own properties are added asynchronously; homeURL then equals the display
        // name.
        node.refreshSubtree();
        await(() -> property(node, "homeURL") != null);
        assertEquals(node.getDisplayName(), property(node, "homeURL").getValue());

        // The subtree is kept while the server answers. Once it is stopped, the subtree is
        // removed, an information message is recorded and the ManagedObject cookie is dropped.
        assertFalse(node.removeSubtreeIfServerNotRunning());
        fx.server.stop();
        assertTrue(node.removeSubtreeIfServerNotRunning());
        assertEquals(NotifyDescriptor.INFORMATION_MESSAGE + ":The web server of " + node.getDisplayName()
                + " is not running; its tree is removed.", RecordingDialogs.messages.get(0));
        assertNull(node.getCookie(ManagedObject.class));
        assertEquals(0, node.getChildren().getNodesCount());

        // The new server reuses the port and data folder, but its in-memory state starts empty.
        AdminServer again = new AdminServer(fx.server.getPort(), Fixture.USER, Fixture.PASSWORD, new File(fx.dir, "data"));
        again.start();
        try {
            node.refreshSubtree();
            Node.Cookie back = node.getCookie(ManagedObject.class);
            assertNotNull("the cookies are back", back);
            // A second refresh must not add a second cookie, so the same instance is expected
            // back.
            node.refreshSubtree();
            assertSame("and added once", back, node.getCookie(ManagedObject.class));
        } finally {
            again.stop();
        }
    }
}
