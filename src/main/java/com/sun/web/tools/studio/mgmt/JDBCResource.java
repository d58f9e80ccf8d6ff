/*
 * Holds one JDBC resource's identity (a VServer and a JNDI name) along with two separate value
 * stores: a JMX AttributeList searched by name ignoring case, and a Properties table created on
 * first write. The pool name lives in the attribute list under "poolName", so setAttributeList
 * must be called before getPoolName, setPoolName, getAttribute or setAttribute. The property
 * methods need no setup.
 */
package com.sun.web.tools.studio.mgmt;

import java.util.Iterator;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;

public class JDBCResource {

    private VServer vServer;
    private String jndiName;
    private String lastModified;
    private AttributeList attributeList;
    private Properties properties;
    
    public JDBCResource(VServer vServer, String jndiName) {
        this.vServer = vServer;
        this.jndiName = jndiName;
    }
    
    public VServer getVServer() {
        return this.vServer;
    }
    
    public void setVServer(VServer argVServer) {
        this.vServer = argVServer;
    }
    
    public String getJndiName() {
        return jndiName;
    }
    
    public void setJndiName(String argJndiName) {
        this.jndiName = argJndiName;
    }
    
    /**
     * Reads through getAttribute, so the match ignores case: an entry stored as "PoolName" or
     * "POOLNAME" answers here too.
     */
    public String getPoolName() {
        return (String)getAttribute("poolName").getValue();
    }
    
    public void setPoolName(String poolName) {
        setAttribute("poolName", poolName);
    }
    
    public Properties getProperties() {
        return this.properties;
    }
    
    public void setProperties(Properties argProperties) {
        this.properties=argProperties;
    }
    
    public void setProperty(String name, String value) {
        // The table is created lazily, so a resource that has never had a property set keeps a
        // null table and getProperties returns null.
        if(properties==null) properties=new Properties();
        properties.setProperty(name, value);
    }
    
    public String getProperty(String name) {
        return getProperty(name, null);
    }
    
    public String getProperty(String name, String defaultValue) {
        // A null table means nothing was ever set, so every lookup yields defaultValue.
        if(properties==null) return defaultValue;
        return properties.getProperty(name, defaultValue);
    }

    public void setAttributeList(AttributeList al) {
        attributeList = al;
    }
    
    public AttributeList getAttributeList() {
        return attributeList;
    }
        
    /**
     * Linear scan of the list; the first entry whose name matches ignoring case wins, and null is
     * returned when none matches.
     */
    public Attribute getAttribute(String name) {
        Iterator it=attributeList.iterator();
        while(it.hasNext()) {
            Attribute attribute=(Attribute)it.next();
            if(name.equalsIgnoreCase(attribute.getName())) {
                return attribute;
            }
        }
        return null;
    }
    
    /**
     * Removes every entry whose name matches ignoring case through the iterator (removing via the
     * list during iteration would throw ConcurrentModificationException), then appends one new
     * entry at the end. For example, with "PoolName" and "poolname" both present,
     * setAttribute("poolName", v) leaves a single "poolName" entry, now last.
     */
    public void setAttribute(String name, Object value) {
        Iterator it=attributeList.iterator();
        while(it.hasNext()) {
            Attribute attribute=(Attribute)it.next();
            if(name.equalsIgnoreCase(attribute.getName())) {
                it.remove();
            }
        }
        attributeList.add(new Attribute(name, value));
    }
    
    public String getLastModified() {
        return lastModified;
        
    }
    
    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
