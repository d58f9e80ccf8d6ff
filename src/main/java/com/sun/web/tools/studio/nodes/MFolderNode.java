/*
 * Shows one folder per j2eeType under a server; its children are built lazily when the folder is
 * first opened. FolderChildren asks Management for object names in the server's domain with that
 * j2eeType and the server's name as J2EEServer, and sorts them by their string form. Each name
 * becomes a leaf ManagedObjectNode, which carries a ManagedObject cookie that fills the node's
 * property sheet with the object's attributes. Query and read failures are shown to the user in an
 * information dialog instead of being thrown.
 */
package com.sun.web.tools.studio.nodes;

import com.sun.web.tools.studio.ui.Util;

import java.rmi.ServerException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.management.ObjectName;
import javax.management.j2ee.Management;

import org.netbeans.modules.j2ee.deployment.plugins.api.NodeTemplate;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

/**
 * Folder of the managed objects of one j2eeType on one J2EEServer.
 */
public class MFolderNode extends AbstractNode {

    public MFolderNode(Management mgmt, ObjectName server, NodeTemplate template) {
        super(new FolderChildren(mgmt, server, template));
        // The j2eeType is the node's name, and the template's display name is the label shown in
        // the tree.
        setName(template.getJ2eeType());
        setDisplayName(template.getDisplayName());
    }

    /**
     * The managed objects named by Management.queryNames, in the order of their names.
     */
    static class FolderChildren extends Children.Keys {
        private Management mgmt;
        private ObjectName server;
        private NodeTemplate template;

        FolderChildren(Management mgmt, ObjectName server, NodeTemplate template) {
            this.mgmt = mgmt;
            this.server = server;
            this.template = template;
        }

        protected void addNotify() {
            // A TreeMap keyed by toString() gives a stable alphabetical order; two names with the
            // same string form keep only the later one.
            TreeMap sorted = new TreeMap();
            try {
                Set names = mgmt.queryNames(new ObjectName(server.getDomain() + ":j2eeType="
                        + template.getJ2eeType() + ",J2EEServer=" + server.getKeyProperty("name")), null);
                if (names != null) {
                    for (Iterator it = names.iterator(); it.hasNext();) {
                        Object on = it.next();
                        sorted.put(on.toString(), on);
                    }
                }
            } catch (Exception e) {
                // The error is shown in a dialog and not rethrown, so a failed query still reaches
                // setKeys below and the folder is left with whatever names were collected.
                Util.showInformation(e.getLocalizedMessage());
            }
            setKeys(sorted.values());
        }

        protected void removeNotify() {
            // Dropping the keys when the folder is collapsed frees the child nodes; the next
            // addNotify queries the server again.
            setKeys(Collections.EMPTY_SET);
        }

        protected Node[] createNodes(Object key) {
            return new Node[] { new ManagedObjectNode(mgmt, (ObjectName) key) };
        }
    }

    /**
     * A managed object, with its attributes as the property sheet.
     */
    static class ManagedObjectNode extends AbstractNode {
        private ManagedObject mo;

        ManagedObjectNode(Management mgmt, ObjectName on) {
            super(Children.LEAF);
            mo = new ManagedObject(mgmt, on);
            // Registering the ManagedObject as a cookie lets other code find it through the node's
            // cookie lookup.
            getCookieSet().add(mo);
            String name = on.getKeyProperty("name");
            // The name key property is preferred; objects without one are named by their jndi-name
            // key property.
            setName(name != null ? name : on.getKeyProperty("jndi-name"));
        }

        protected Sheet createSheet() {
            Sheet sheet = Sheet.createDefault();
            try {
                // updateSheet is called each time the sheet is built, so the values shown are
                // fresh from the server.
                mo.updateSheet(sheet);
            } catch (ServerException se) {
                Util.showInformation(se.getLocalizedMessage());
            }
            return sheet;
        }
    }
}
