/*
 * Shows one deployment target as a node in the IDE's server tree, with child folders built from
 * node templates. The constructor looks up a management handle and the target's server object
 * name, and adds a ManagedObject and a ServerMngtCookie to the cookie set only when both are
 * found. refreshSubtree and removeSubtreeIfServerNotRunning later strip or restore those cookies,
 * and clear or rebuild the children, as the server's running state changes. Children first show a
 * single wait node, then a background task replaces it with one folder node per template; a change
 * listener registered in addNotify repeats that refresh.
 */
package com.sun.web.tools.studio.nodes;

import com.sun.web.tools.studio.ManagementWrapper;
import com.sun.web.tools.studio.ServerMngtCookie;
import com.sun.web.tools.studio.SunWebDeploymentManager;
import com.sun.web.tools.studio.SunWebTarget;
import com.sun.web.tools.studio.ui.Util;

import java.rmi.ServerException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.TreeSet;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.management.ObjectName;
import javax.management.j2ee.Management;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.modules.j2ee.deployment.plugins.api.NodeTemplate;
import org.openide.actions.PropertiesAction;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.actions.SystemAction;

/**
 * Defined node that represents a <code>Target</code> instance as a
 * <code>Node</code> in the IDE. Space in the
 * Server Manager Tree, that represents new instance of the 
 * target in deployment tool.
 *
 */


public class TargetServerNode extends AbstractNode implements Node.Cookie {
    
    
    /** Special node shown when the tree is loading.
     */
    private static final String WAIT_NODE = "wait_node";
    
    /**
     * Cast to SunWebTarget in the constructor, so any target passed in must be of that type or
     * construction throws ClassCastException.
     */
    private Target targ;
    private SunWebDeploymentManager dm;
    private NodeTemplate[] templates;
    private Management mgmt;
    private ObjectName mobj;
    
    //Methods
    
    /** Construct the node representing the given target.
     */
    public TargetServerNode(Target target, DeploymentManager m, NodeTemplate[] tmpls) {
        super(new TargetServerNodeChildren(m,target,tmpls));
        targ = target;
        // The deployment manager must be a SunWebDeploymentManager; refreshSubtree and
        // removeSubtreeIfServerNotRunning rely on its isRunning.
        dm = (SunWebDeploymentManager) m;
        templates = tmpls;
        setDefaultAction(SystemAction.get(PropertiesAction.class));
        SunWebTarget swt = (SunWebTarget) targ;
        setDisplayName(swt.getServerUri());
        setName("preferablyUniqueNameForThisNodeAmongSiblings");
        setShortDescription(NbBundle.getMessage(TargetServerNode.class, "HINT_TargetNode"));
        setIconBase("com/sun/web/tools/studio/nodes/resources/ServerTargetIcon");
        // Either lookup may yield null; when one does, neither cookie is added and
        // getManagedObject returns null until a refresh of a running server adds them.
        mgmt = new ManagementWrapper().getManagement(dm);
        mobj = new ManagementWrapper().getTargetJ2eeServer(target);    
        if(mgmt != null && mobj != null) {
            ManagedObject mo = new ManagedObject(mgmt, mobj);
            getCookieSet().add(mo);
            getCookieSet().add(new ServerMngtCookie(mgmt));
        }
    }
    
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(PropertiesAction.class)
        };
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    
    /**
     * Answers requests for TargetServerNode or any subclass of it with this node itself; every
     * other type is looked up in the cookie set.
     */
    public Cookie getCookie(Class type) {
        if(TargetServerNode.class.isAssignableFrom(type)) {
           return this;
        }
        return super.getCookie(type);
    }
    
    public TargetServerNodeChildren getTargetServerNodeChildren() {
        return ((TargetServerNodeChildren)getChildren());
    }    
   
    public DeploymentManager getDeploymentManager() {
        return dm;
    }
    
    /**
     * While the server runs, the children are rebuilt first and the sheet refresh is queued after
     * them. When it stops, both cookies and the management handle are removed and the children
     * cleared, so the tree holds no management data for a stopped server; the next refresh of the
     * running server adds the cookies again.
     */
    public void refreshSubtree() {
        if(dm.isRunning()) {
            // mgmt is null after a stopped-server cleanup or a failed lookup in the constructor.
            // Re-adding the cookies only in that case keeps repeated refreshes from stacking
            // duplicate cookies.
            if(mgmt == null) {
                mgmt = new ManagementWrapper().getManagement(dm);
                ManagedObject mo = new ManagedObject(mgmt, mobj);
                getCookieSet().add(mo);
                getCookieSet().add(new ServerMngtCookie(mgmt));
            }    
            // Children are reset to the wait node first; the sheet update is posted to run 25 ms
            // later on another thread.
            getTargetServerNodeChildren().refreshKeys();
            updateMgmtObjectSheet();
        } else {
            // Same cleanup as removeSubtreeIfServerNotRunning, but without the warning dialog.
            Node.Cookie cookie = getCookie(ManagedObject.class);
            getCookieSet().remove(cookie);
            cookie = getCookie(ServerMngtCookie.class);
            getCookieSet().remove(cookie);
            mgmt = null;
            getTargetServerNodeChildren().removeNotify();
        }
    }

    /**
     * Returns true only when the server is down. The localized warning pattern gets the node's
     * display name substituted before it is shown, and the cleanup then runs.
     */
    public boolean removeSubtreeIfServerNotRunning() {
       boolean treeRemoved = false;
       if(!dm.isRunning()) {
            //show warning, then remove the children. 
            String warningMess = MessageFormat.format
                (NbBundle.getMessage(TargetServerNode.class, "MSG_ServerDownRemoveTree_Warning"), 
                getDisplayName());
            Util.showInformation(warningMess);
            Node.Cookie cookie = getCookie(ManagedObject.class);
            getCookieSet().remove(cookie);
            cookie = getCookie(ServerMngtCookie.class);
            getCookieSet().remove(cookie);
            mgmt = null;
            getTargetServerNodeChildren().removeNotify();
            treeRemoved = true;
       }
       return treeRemoved;
    }
   
    /**
     * Ensures the sheet always has a standard properties set, creating and inserting one if the
     * default sheet has none.
     */
    public Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set stdProps = sheet.get (Sheet.PROPERTIES);
        if (stdProps == null) {
            stdProps = Sheet.createPropertiesSet ();
            sheet.put(stdProps);
        }
        return sheet;
    }
    
    /** Update the contents of the properties tab (aka property sheet).
     */
    private void updateMgmtObjectSheet () {
        // Runs on the default RequestProcessor, not the caller's thread. A ServerException also
        // clears the children, while any other exception only shows its message. Firing a property
        // change with all-null arguments tells listeners to reread every property.
        org.openide.util.RequestProcessor.getDefault().post(new Runnable() {
            public void run() {
                try {
                    ManagedObject mo = getManagedObject();
                    mo.updateSheet(getSheet());
                    firePropertyChange(null, null, null);
                } catch (ServerException se) {
                    Util.showInformation(se.getLocalizedMessage());
                    getTargetServerNodeChildren().removeNotify();
                } catch (Exception ex) {
                    Util.showInformation(ex.getLocalizedMessage());
                }
            }
        }, 25);
    }
    
    /**
     * Returns null when no ManagedObject cookie is in the cookie set.
     */
    ManagedObject getManagedObject () {
        return (ManagedObject)getCookie(ManagedObject.class);
    }
    
    /**
     * Leaf placeholder node with a localized name and description, shown while the real children
     * are being computed.
     */
    public static Node createWaitNode () {
        AbstractNode n = new AbstractNode(Children.LEAF);
        n.setName(NbBundle.getMessage(TargetServerNode.class, "LBL_WaitNode"));
        n.setShortDescription(NbBundle.getMessage(TargetServerNode.class, "DSC_WaitNode"));
        n.setIconBase("org/openide/src/resources/wait");
        return n;
    }
    
    /** Class specific nodes for the tree.
     */
    public static class TargetServerNodeChildren extends Children.Keys {
        private ChangeListener listener;
	private NodeTemplate[] templates;
	private DeploymentManager dm;
        private ObjectName mobj;
        
        //constructors
        TargetServerNodeChildren(DeploymentManager mgr, Target target, NodeTemplate[] tmpls) {
            super();
            dm = mgr;
            templates = tmpls;
            // Resolved separately from the outer node's mobj, from the same target.
            mobj = new ManagementWrapper().getTargetJ2eeServer(target);    
        }
        
        //methods
        protected void addNotify() {
            refreshKeys();
            listener = new ChangeListener () {
                public void stateChanged (ChangeEvent ev) {
                    refreshKeys();
                }
            };
            PropChanger.getDefault().addChangeListener(listener);
        }
        
        /**
         * Also called directly by the outer node when the server is down, leaving no children.
         */
        protected void removeNotify() {
            if (listener != null) {
                PropChanger.getDefault().removeChangeListener(listener);
                listener = null;
            }
            setKeys(Collections.EMPTY_SET);
        }
        
        
        /**
         * Works in two phases: it synchronously sets only the wait key, then a task posted with no
         * delay swaps in the templates. A null or empty template array ends with no children at
         * all.
         */
        public void refreshKeys() {
            TreeSet ts = new TreeSet ();
            ts.add(WAIT_NODE);
            setKeys(ts);
            org.openide.util.RequestProcessor.getDefault().post(new Runnable () {
                public void run() {
                    Object[] keys = templates;
                    if (keys == null) {
			keys = new Object[0];
                    } //if
                    if (keys.length == 0) { 
                        setKeys(Collections.EMPTY_SET);
                    } else {
                        setKeys (keys);
                    } //if-else
                }
            }, 0);
        }
        
        /**
         * Each template child gets a freshly fetched management handle together with this object's
         * mobj.
         */
        protected Node[] createNodes(Object obj) {
            if (obj instanceof String && obj.equals(WAIT_NODE)) {
                return new Node[] {TargetServerNode.createWaitNode()};
            }    
            Node childNode = null;
            Management mgmt = new ManagementWrapper().getManagement(dm);
            if(obj instanceof NodeTemplate) {
                NodeTemplate nt = (NodeTemplate)obj;
                childNode = new MFolderNode(mgmt, mobj, nt);
            }    
            return new Node[] {childNode};
        }            
    }

}
