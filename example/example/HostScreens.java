/*
 * Swing screens for adding a server instance and browsing it. addServer shows the plug-in's
 * add-server panel in a modal dialog on the event thread. Once the panel yields instance
 * properties, connect runs on a new thread to reach the server and build nodes, then hands the
 * root to showTree on the event thread. Each added instance gets its own frame with a node tree
 * beside a property sheet, and closing any such frame exits the JVM.
 */
package example;

import com.sun.web.tools.studio.OptionalFactory;
import com.sun.web.tools.studio.SunWebDeploymentFactory;
import com.sun.web.tools.studio.nodes.TargetServerNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.enterprise.deploy.shared.factories.DeploymentFactoryManager;
import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.netbeans.modules.j2ee.deployment.plugins.api.FindServerInnerPanel;
import org.netbeans.modules.j2ee.deployment.plugins.api.InstanceProperties;
import org.netbeans.modules.j2ee.deployment.plugins.api.NodeTemplate;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.propertysheet.PropertySheet;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/** The host's screens: the add-server dialog and, for each instance added, the server tree. */
class HostScreens {
    /**
     * Given to every TargetServerNode; each pairs a j2eeType, the same names the names command
     * queries, with a display label.
     */
    static final NodeTemplate[] TEMPLATES = {
        new NodeTemplate("WebModule", "Web Applications"), new NodeTemplate("JDBCResource", "JDBC Resources")
    };

    /** The plug-in's add-server panel with an OK button that the panel enables. */
    static void addServer() {
        SwingUtilities.invokeLater(() -> {
            // Only the first panel the plug-in offers is used; the dialog is modal and ownerless,
            // and its title shows the panel's toString.
            FindServerInnerPanel panel = new OptionalFactory().getFindServerInnerPanels()[0];
            JDialog dialog = new JDialog((JFrame) null, "Add Server: " + panel, true);
            JButton ok = new JButton("OK");
            JButton cancel = new JButton("Cancel");
            // OK starts disabled; from then on only the panel turns it on or off through
            // setOkEnabler.
            ok.setEnabled(false);
            panel.setOkEnabler(ok::setEnabled);
            ok.addActionListener(e -> {
                // A null from doOk leaves the dialog open; otherwise connecting runs on its own
                // thread so the network work stays off the event thread.
                InstanceProperties ip = panel.doOk();
                if (ip != null) {
                    dialog.dispose();
                    new Thread(() -> connect(ip)).start();
                }
            });
            cancel.addActionListener(e -> dialog.dispose());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(ok);
            buttons.add(cancel);
            dialog.getContentPane().add(panel, BorderLayout.CENTER);
            dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.pack();
            dialog.setVisible(true);
        });
    }

    /** Connects to the instance that the panel registered and shows its targets as a tree. */
    static void connect(InstanceProperties ip) {
        try {
            SunWebDeploymentFactory.create();
            DeploymentManager dm = DeploymentFactoryManager.getInstance()
                    .getDeploymentManager(ip.getUrl(), ip.getUserName(), ip.getPassword());
            Target[] targets = dm.getTargets();
            // The exception is caught below and shown as a message dialog, so no frame appears for
            // an instance without targets.
            if (targets == null || targets.length == 0)
                throw new IllegalStateException("The admin server of " + ip.getUrl() + " gives no targets.");
            // One TargetServerNode per target under a root named by the instance URL; the root is
            // built here on the worker thread and shown on the event thread.
            Children.Array servers = new Children.Array();
            for (Target t : targets)
                servers.add(new Node[] { new TargetServerNode(t, dm, TEMPLATES) });
            AbstractNode root = new AbstractNode(servers);
            root.setDisplayName(ip.getUrl());
            SwingUtilities.invokeLater(() -> showTree(root));
        } catch (Exception e) {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, e.getMessage()));
        }
    }

    static void showTree(AbstractNode root) {
        // Each frame has its own ExplorerManager; BeanTreeView finds it through an enclosing
        // ExplorerManager.Provider, which is why the tree sits inside this local TreePanel.
        ExplorerManager em = new ExplorerManager();
        class TreePanel extends JPanel implements ExplorerManager.Provider {
            TreePanel() {
                super(new BorderLayout());
                add(new BeanTreeView(), BorderLayout.CENTER);
            }

            public ExplorerManager getExplorerManager() {
                return em;
            }
        }
        em.setRootContext(root);
        PropertySheet sheet = new PropertySheet();
        // On every ExplorerManager property change, the sheet is reset to the nodes now selected.
        em.addPropertyChangeListener(e -> sheet.setNodes(em.getSelectedNodes()));
        JButton add = new JButton("Add Server...");
        add.addActionListener(e -> addServer());
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(e -> {
            // The casts hold because connect puts only TargetServerNodes under the root.
            for (Node n : root.getChildren().getNodes())
                ((TargetServerNode) n).refreshSubtree();
        });
        JButton check = new JButton("Check Servers");
        check.addActionListener(e -> {
            for (Node n : root.getChildren().getNodes())
                ((TargetServerNode) n).removeSubtreeIfServerNotRunning();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(refresh);
        buttons.add(check);
        JFrame frame = new JFrame("Servers: " + root.getDisplayName());
        frame.getContentPane().add(buttons, BorderLayout.NORTH);
        frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new TreePanel(), sheet), BorderLayout.CENTER);
        // EXIT_ON_CLOSE ends the whole program, including other server frames and any open dialog.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(900, 500);
        frame.setVisible(true);
    }
}
