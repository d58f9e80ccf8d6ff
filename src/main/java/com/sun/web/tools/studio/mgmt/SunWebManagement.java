/*
 * Serves the JSR-77 Management interface over the targets of a SunWebDeploymentManager. Each
 * lookup first classifies the ObjectName by its key properties (j2eeType J2EEServer or WebModule,
 * j2eeType JDBCResource or type jdbc-resource), then finds a SunWebTarget among dm.getTargets().
 * It then delegates either to that target's VServer (for servers) or to a ManagerImpl built fresh
 * per call (for web modules and JDBC resources, addressed by their name or jndi-name key).
 * queryNames builds the module and resource names, matching J2EEServer against each VServer's
 * combined name, whereas the other methods match the same key against the target's name. The
 * notification, registration and EJBObject members return fixed values or do nothing.
 */
package com.sun.web.tools.studio.mgmt;

import com.sun.web.tools.studio.ManagerImpl;
import com.sun.web.tools.studio.SunWebDeploymentFactory;
import com.sun.web.tools.studio.SunWebDeploymentManager;
import com.sun.web.tools.studio.SunWebTarget;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.enterprise.deploy.spi.Target;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.j2ee.ListenerRegistration;
import javax.management.j2ee.Management;

import org.openide.ErrorManager;

public class SunWebManagement implements Management {

    /**
     * Source of the targets searched on every call; no target list is cached between calls.
     */
    SunWebDeploymentManager dm;

    public SunWebManagement(SunWebDeploymentManager dm) {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "Created SunWebManagement");
        this.dm=dm;
    }

    public Object getAttribute(ObjectName objName, String attributeName)
    throws AttributeNotFoundException, InstanceNotFoundException,
    MBeanException, ReflectionException, RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.getAttribute " + objName + ", " +
                attributeName);

        Object ret = null;
        ManagerImpl im=new ManagerImpl(dm);
        AttributeList attrList = null;
        SunWebTarget swt = null;
        String name = null;
        // A server name carries its target's name in its own "name" key. A module or resource name
        // instead carries the target in "J2EEServer" and the item in "name" or "jndi-name". An
        // ObjectName matching none of these types leaves swt null.
        if(isServer(objName)) {
            swt = getTarget(getName(objName));
        } else if(isJdbcResource(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("jndi-name");
        } else if(isWebModule(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("name");
        }
        // Reached both for an unrecognised type and for a target name that no entry of
        // dm.getTargets() has.
        if(swt == null) throw new InstanceNotFoundException();
        if(isServer(objName)) {
            ret=swt.getVServer().getAttribute(im, attributeName);
        } else {
            // Servers need no item name; modules and resources must name a non-empty item.
            if(name == null || name.length() ==0) 
                throw new InstanceNotFoundException();
            if(isJdbcResource(objName)) {
                // Only the single requested attribute is asked for.
                attrList = im.getJdbcResourceAttributes(swt, name,
                        new String[] { attributeName });
            } else if(isWebModule(objName)) {
                attrList = im.getWebModuleAttributes(swt, name,
                        new String[] { attributeName });
            }
            // Picks the returned entry whose name equals attributeName exactly, including case. If
            // none matches, the method returns null rather than throwing: a request for "poolName"
            // answered with "PoolName" yields null.
            if(attrList != null && attrList.size() > 0) {
                Iterator it = attrList.iterator();
                Attribute a;
                while(it.hasNext()) {
                    a = (Attribute) it.next();
                    if(attributeName.equals(a.getName())) {
                        ret = a.getValue();
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public AttributeList getAttributes(ObjectName objName,
            String[] attributeNames) throws InstanceNotFoundException,
    ReflectionException, RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.getAttributes " + objName);
        ManagerImpl im = new ManagerImpl(dm);
        AttributeList attrList = null;
        SunWebTarget swt = null;
        String name = null;
        if(isServer(objName)) {
            swt = getTarget(getName(objName));
        } else if(isJdbcResource(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("jndi-name");
        } else if(isWebModule(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("name");
        }
        if(swt == null) throw new InstanceNotFoundException();
        if(isServer(objName)) {
            attrList = new AttributeList();
            // Server attributes are fetched one at a time, and null values are left out, so the
            // result can be shorter than attributeNames. For example, three names with one null
            // value give two entries.
            for(int i = 0; i < attributeNames.length; i++) {
                Object value = swt.getVServer().getAttribute(
                        im, attributeNames[i]);
                if(value != null)
                    attrList.add(new Attribute(attributeNames[i], value));

            }
        } else {
            if(name == null || name.length() ==0)
                throw new InstanceNotFoundException();
            // The list from ManagerImpl is returned as is, without the per-name filtering that the
            // single-attribute lookup applies.
            if(isJdbcResource(objName)) {
                attrList = im.getJdbcResourceAttributes(swt, name,
                        attributeNames);
            } else if(isWebModule(objName)) {
                attrList = im.getWebModuleAttributes(swt, name,
                        attributeNames);
            }
        }
        return attrList;
    }

    /**
     * A fixed domain string, independent of any target.
     */
    public String getDefaultDomain() throws RemoteException {
        return "none";
    }

    /**
     * A new registry is returned on each call, and its add and remove methods do nothing, so
     * listeners passed to it are discarded.
     */
    public ListenerRegistration getListenerRegistry() throws RemoteException {
        return new ListenerRegistry();
    }

    /**
     * Always 0, whatever targets the deployment manager holds.
     */
    public Integer getMBeanCount() throws RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.getMBeanCount");
        return Integer.valueOf(0);
    }

    public MBeanInfo getMBeanInfo(ObjectName objName)
    throws IntrospectionException, InstanceNotFoundException,
    ReflectionException, RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.getMBeanInfo " + objName);
        // A null name yields null here, while the other lookups throw or fail instead.
        if(objName == null) return(null);
        ManagerImpl im = new ManagerImpl(dm);
        MBeanInfo mbi = null;
        SunWebTarget swt = null;
        String name = null;
        if(isServer(objName)) {
            swt = getTarget(getName(objName));
        } else if(isJdbcResource(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("jndi-name");
        } else if(isWebModule(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("name");
        }
        if(swt == null) throw new InstanceNotFoundException();
        if(isServer(objName)) {
            // Server metadata comes from the VServer itself, not from ManagerImpl.
            VServer vs = swt.getVServer();
            mbi = vs.getMBeanInfo();
        } else {
            if(name == null || name.length() ==0) 
                throw new InstanceNotFoundException();
            if(isJdbcResource(objName)) {
                mbi = im.getJdbcResourceMBeanInfo(swt, name);
            } else if(isWebModule(objName)) {
                mbi = im.getWebModuleMBeanInfo(swt, name);
            }
        }
        return(mbi);
    }

    public Object invoke(ObjectName objName, String opname, Object[] parms,
            String[] signature) throws InstanceNotFoundException,
    MBeanException, ReflectionException, RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.invoke " + opname + " on " +
                objName);

        ManagerImpl impl=new ManagerImpl(dm);
        // On a server the only operation is "start", which goes to ManagerImpl with the target
        // found by the name key.
        if(isServer(objName)) {
            SunWebTarget swt = getTarget(getName(objName));
            if ("start".equals(opname)) {                               // NOI18N
                impl.startTarget(swt);
                return null;
            }
        } else if(isWebModule(objName)) {
            if ("undeploy".equals(opname)) {                            // NOI18N
                // The target and module name are read only once "undeploy" is matched, and are
                // passed with the operation name.
                SunWebTarget swt = getTarget(objName.getKeyProperty("J2EEServer"));   // NOI18N
                String name = objName.getKeyProperty("name");           // NOI18N
                impl.invokeWebModule(swt, name, opname);
                return null;
            }
        } else if (isJdbcResource(objName)) {
            // The JDBC operations ignore the ObjectName's target keys. They take a Target[] in
            // parms[0], and the create operations also take an AttributeList in parms[1] and
            // Properties in parms[2]. An argument of another type raises ClassCastException.
            if ("getJdbcConnectionPools".equals(opname)) {              // NOI18N
                return (impl.getJdbcConnectionPools((Target[])parms[0]));

            } else if ("createJdbcConnectionPool".equals(opname)) {     // NOI18N
                return (impl.createJdbcConnectionPool((Target[])parms[0], 
                        (AttributeList)parms[1], (Properties)parms[2]));

            } else if ("getJdbcResources".equals(opname)) {             // NOI18N
                return (impl.getJdbcResources((Target[])parms[0]));
                
            } else if ("createJdbcResource".equals(opname)) {           // NOI18N
                return (impl.createJdbcResource((Target[])parms[0], 
                        (AttributeList)parms[1], (Properties)parms[2]));
            }
        }
        // Every unmatched pairing ends here, for example "stop" on a server, or any operation on
        // an unrecognised ObjectName.
        throw new MBeanException(new UnsupportedOperationException());
    }

    /**
     * Always false, regardless of the name.
     */
    public boolean isRegistered(ObjectName objectName) throws RemoteException {
        return false;
    }

    public Set queryNames(ObjectName objectName, QueryExp queryExp)
    throws RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.queryNames " + objectName + ", " +
                queryExp);
        // Only the J2EEServer key selects the target, and queryExp is never consulted. A missing
        // key leaves target null.
        String combinedVSName = 
        objectName.getKeyProperty("J2EEServer");     // NOI18N
        SunWebTarget target = null;
        Set retList = new HashSet();
        if (combinedVSName != null) {
            SunWebTarget[] targets = (SunWebTarget[])dm.getTargets();
            // The loop has no break, so if several targets share the combined name, the last one
            // wins.
            for (int i=0; i < targets.length; i++) {
                if (combinedVSName.equals(
                    targets[i].getVServer().getCombinedName())) {
                    target = targets[i];                
                }
            }
        }
        // Returns null rather than an empty set when no target matches.
        if (target == null) {
            return null;
        }
        ManagerImpl impl = new ManagerImpl(dm);
        // A name that is neither a JDBC resource nor a web module, but has a matching target, gets
        // an empty set.
        if(isJdbcResource(objectName)) {
            JDBCResource[] resources = impl.getJdbcResourceNames(target);
            for(int i = 0; i < resources.length; i++) {
                try {
                    // Each name embeds the JNDI name unquoted. A value that cannot appear in an
                    // ObjectName, such as one containing a comma or "=", raises
                    // MalformedObjectNameException; that entry is logged and skipped while the
                    // rest are still added.
                    retList.add(new ObjectName(
                    "SUNWws61:j2eeType=JDBCResource,type=resources,category=config,J2EEServer=" + combinedVSName +              // NOI18N
                    "," + "jndi-name=" +                    // NOI18N
                    resources[i].getJndiName()));
                } catch (MalformedObjectNameException e) {
                    SunWebDeploymentFactory.getEM().notify(
                            ErrorManager.INFORMATIONAL, e);
                }
            }
        } else if(isWebModule(objectName)) {
            WebModule[] webModules = impl.getWebModules(target);
            for(int i = 0; i < webModules.length; i++) {
                try {
                    // Web module names use the module URI as the "name" key, and the same key is
                    // what the attribute and invoke methods read back.
                    retList.add(new ObjectName(
                    "SUNWws61:j2eeType=WebModule,J2EEServer="       // NOI18N
                        + combinedVSName + "," +                    // NOI18N
                    "name=" +                                       // NOI18N
                    webModules[i].getUri()));
                } catch (MalformedObjectNameException e) {
                    SunWebDeploymentFactory.getEM().notify(
                            ErrorManager.INFORMATIONAL, e);
                }
            }
        }
        return retList;
    }

    /**
     * Wraps the one attribute in a list and delegates; the list that setAttributes returns is
     * discarded.
     */
    public void setAttribute(ObjectName objName, Attribute attribute)
    throws InstanceNotFoundException, AttributeNotFoundException,
    InvalidAttributeValueException, MBeanException, ReflectionException, 
    RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.setAttribute " + objName + ", " +
                attribute);
        AttributeList attrList = new AttributeList();
        attrList.add(attribute);
        setAttributes(objName, attrList);
    }

    /**
     * The input list is returned unchanged, whatever the VServer or ManagerImpl actually applied.
     */
    public AttributeList setAttributes(ObjectName objName,
            AttributeList attributeList) throws InstanceNotFoundException,
    ReflectionException, RemoteException {
        SunWebDeploymentFactory.getEM().log(ErrorManager.INFORMATIONAL,
                "SunWebManagement.setAttributes " + objName +
                ", " + attributeList);
        ManagerImpl im = new ManagerImpl(dm);
        SunWebTarget swt = null;
        String name = null;
        if(isServer(objName)) {
            swt = getTarget(getName(objName));
        } else if(isJdbcResource(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("jndi-name");
        } else if(isWebModule(objName)) {
            swt = getTarget(objName.getKeyProperty("J2EEServer"));
            name = objName.getKeyProperty("name");
        }
        if(swt == null) throw new InstanceNotFoundException();
        if(isServer(objName)) {
            // The VServer applies server attributes, given the per-call ManagerImpl.
            swt.getVServer().setAttributes(im, attributeList);
        } else {
            if(name == null || name.length() ==0) 
                throw new InstanceNotFoundException();
            if(isJdbcResource(objName)) {
                im.setJdbcResourceAttributes(swt, name, attributeList);
            } else if(isWebModule(objName)) {
                im.setWebModuleAttributes(swt, name, attributeList);
            }
        }
        return attributeList;
    }

    /**
     * The EJBObject members return null or false, or do nothing.
     */
    public EJBHome getEJBHome() throws RemoteException {
        return null;
    }
    
    public Handle getHandle() throws RemoteException {
        return null;
    }
    
    public Object getPrimaryKey() throws RemoteException {
        return null;
    }
    
    public boolean isIdentical(EJBObject eJBObject) throws RemoteException {
        return false;
    }
    
    public void remove() throws RemoteException, RemoveException {
    }
    
    private boolean isJdbcResource(ObjectName oName) {
        // Two spellings identify a JDBC resource: j2eeType JDBCResource, or type jdbc-resource.
        String t = oName.getKeyProperty("j2eeType");
        if(t != null && t.equals("JDBCResource")) return true;
        t=oName.getKeyProperty("type");
        if(t != null && t.equals("jdbc-resource")) return true;
        return false;
    }
    
    private boolean isResource(ObjectName oName) {
        return "Resource".equals(oName.getKeyProperty("type"));
    }
    
    private boolean isServer(ObjectName oName) {
        return "J2EEServer".equals(oName.getKeyProperty("j2eeType"));
    }
    
    private boolean isWebModule(ObjectName oName) {
        return "WebModule".equals(oName.getKeyProperty("j2eeType"));
    }
    
    /**
     * For server names this "name" key holds the target name that getTarget(String) looks up.
     */
    private String getName(ObjectName oName) {
        return oName.getKeyProperty("name");
    }
    
    private SunWebTarget getTarget(ObjectName oName) {
        String tName = oName.getKeyProperty("target");
        return getTarget(tName);
    }
    
    /**
     * Exact, case-sensitive comparison with each target's name; the first match is returned. A
     * null name, or no match, yields null.
     */
    private SunWebTarget getTarget(String tName) {
        if(tName==null) return null;
        SunWebTarget targets[] = (SunWebTarget[])dm.getTargets();
        SunWebTarget ret = null;
        
        for(int i = 0; i < targets.length; i++) {
            if(tName.equals(targets[i].getName())) {
                ret = targets[i];
                break;
            }
        }
        return ret;
    }
    
    /**
     * Both listener methods have empty bodies, so registration has no effect.
     */
    static private class ListenerRegistry implements ListenerRegistration {
        
        public void addNotificationListener(ObjectName oName,
                NotificationListener lsnr, NotificationFilter filter,
                Object obj) throws InstanceNotFoundException, RemoteException {
        }
        
        public void removeNotificationListener(ObjectName oName,
                NotificationListener lsnr)
                throws InstanceNotFoundException, ListenerNotFoundException, 
                RemoteException {
        }
    }
}
