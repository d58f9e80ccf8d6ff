package com.sun.web.tools.studio;

import com.sun.web.tools.studio.mgmt.JDBCConnectionPool;
import com.sun.web.tools.studio.mgmt.JDBCResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.enterprise.deploy.spi.Target;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.j2ee.Management;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedResource;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectFactory;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectTemplate;
import org.openide.ErrorManager;

/**
 * Template for a JDBC resource. It sorts attributes into resource, pool and pool-property groups,
 * then finds or creates a matching pool and resource through the management EJB.
 */
public class JDBCManagedObjectTemplate extends PluginManagedObjectTemplate {
    /**
     * These three maps are filled only by getAttributes(). create(AttributeList) routes each
     * attribute by their keys, so they must be populated first.
     */
    private HashMap objAttributes = new HashMap();
    private HashMap poolAttributes = new HashMap();
    private HashMap poolProperties = new HashMap();

    public static final String JNDI_NAME = "jndiName";
    public static final String DSC_NAME = "datasourceclassname";
    public static final String VALIDATION_REQUIRED =
		"connectionvalidationrequired";
    public static final String VALIDATION_METHOD = "validationmethod";
    public static final String VALIDATION_TABLE = "tablename";
    public static final String STEADY_POOL_SIZE = "steadypoolsize";
    public static final String POOL_RESIZE_QUANTITY = "poolresizequantity";
    public static final String MAX_POOL_SIZE = "maxpoolsize";
    public static final String URL = "URL";
    public static final String USER = "Username";
    public static final String PASSWORD = "Password";
    
    public JDBCManagedObjectTemplate(PluginManagedObjectFactory factory, 
                                    Management management, Target[] targets,
                                    ObjectName on) {
        super(factory, management, targets, on);
    }

    public String getJ2eeType() {
        return "JDBCResource";
    }

    /**
     * Every call rebuilds the descriptors and overwrites the map entries. All attributes are
     * readable and writable strings.
     */
    public MBeanAttributeInfo[] getAttributes() throws 
            IntrospectionException, InstanceNotFoundException, 
            ReflectionException, RemoteException {
        List iaList = new ArrayList();
        ModelMBeanAttributeInfo ia;
        
        ia = new ModelMBeanAttributeInfo(JNDI_NAME,"java.lang.String",
                null, true, true, false);
        objAttributes.put(JNDI_NAME,ia);
        iaList.add(ia);
        
        ia = new ModelMBeanAttributeInfo(DSC_NAME,"java.lang.String",
                null, true, true, false);
        poolAttributes.put(DSC_NAME,ia);
        iaList.add(ia);

        ia = new ModelMBeanAttributeInfo(VALIDATION_REQUIRED,
                "java.lang.String",
                null, true, true, false);
        poolAttributes.put(VALIDATION_REQUIRED,ia);
        iaList.add(ia);
        
        ia = new ModelMBeanAttributeInfo(VALIDATION_METHOD,"java.lang.String",
                null, true, true, false);
        poolAttributes.put(VALIDATION_METHOD,ia);
        iaList.add(ia);

        ia = new ModelMBeanAttributeInfo(VALIDATION_TABLE,"java.lang.String",
                null, true, true, false);
        poolAttributes.put(VALIDATION_TABLE,ia);
        iaList.add(ia);

        ia = new ModelMBeanAttributeInfo(STEADY_POOL_SIZE,"java.lang.String",
                null, true, true, false);
        poolAttributes.put(STEADY_POOL_SIZE,ia);
        iaList.add(ia);

        ia = new ModelMBeanAttributeInfo(POOL_RESIZE_QUANTITY,
                "java.lang.String", null, true, true, false);
        poolAttributes.put(POOL_RESIZE_QUANTITY,ia);
        iaList.add(ia);

        ia = new ModelMBeanAttributeInfo(MAX_POOL_SIZE,"java.lang.String",
                null, true, true, false);
        poolAttributes.put(MAX_POOL_SIZE,ia);
        iaList.add(ia);

        // URL, Password and Username become connection pool properties rather than pool
        // attributes.
        ia = new ModelMBeanAttributeInfo(URL,"java.lang.String", null, true,
                true, false);
        poolProperties.put(URL,ia);
        iaList.add(ia);
        
        ia = new ModelMBeanAttributeInfo(PASSWORD,"java.lang.String", null, 
                true, true, false);
        poolProperties.put(PASSWORD,ia);
        iaList.add(ia);
        
        ia = new ModelMBeanAttributeInfo(USER,"java.lang.String", null,
                true, true, false);
        poolProperties.put(USER,ia);
        iaList.add(ia);
        
        return (ModelMBeanAttributeInfo[]) iaList.toArray(
                new ModelMBeanAttributeInfo[iaList.size()]);
    }
    
    /**
     * Known names get empty values. The three pool size names are not listed here, so they throw
     * AttributeNotFoundException like unknown names.
     */
    public AttributeList getAttributeList(String[] attributeNames)
            throws AttributeNotFoundException, InstanceNotFoundException,
            ReflectionException, RemoteException {
        AttributeList al = new AttributeList();
        
        for (int i = 0; i<attributeNames.length; i++) {
            if (attributeNames[i].equals(JNDI_NAME)) {
	        al.add(new Attribute(JNDI_NAME,""));
            } else if (attributeNames[i].equals(DSC_NAME)) {
	        al.add(new Attribute(DSC_NAME,""));
            } else if (attributeNames[i].equals(VALIDATION_REQUIRED)) {
                al.add(new Attribute(VALIDATION_REQUIRED,""));
            } else if (attributeNames[i].equals(VALIDATION_METHOD)) {
                al.add(new Attribute(VALIDATION_METHOD,""));
            } else if (attributeNames[i].equals(VALIDATION_TABLE)) {
                al.add(new Attribute(VALIDATION_TABLE,""));
            } else if (attributeNames[i].equals(URL)) {
                al.add(new Attribute(URL,""));
            } else if (attributeNames[i].equals(USER)) {
                al.add(new Attribute(USER,""));
            } else if (attributeNames[i].equals(PASSWORD)) {
                al.add(new Attribute(PASSWORD,""));
            } else {
                throw new AttributeNotFoundException(attributeNames[i]);
            }
        }
        return al;
    }

    /**
     * Builds the attribute list for a requested resource, reuses or creates the server objects,
     * and writes the resulting jndi-name back to the request.
     */
    public void create( RequestedResource r)
            throws AttributeNotFoundException, ReflectionException,
            RemoteException {
        RequestedJdbcResource req = (RequestedJdbcResource) r;

        // Fills the attribute maps used to sort the attributes in create().
        try {
            // Exceptions are swallowed. Without the maps, every attribute except jndiName would be
            // rejected as unknown.
            getAttributes();
        } catch (Exception e) {
        }

        AttributeList al = new AttributeList();

        al.add(new Attribute(JNDI_NAME,req.getResourceName()));
        al.add(new Attribute(DSC_NAME,req.getDriverClassName()));

        al.add(new Attribute(URL,req.getUrl()));
        al.add(new Attribute(USER,req.getUsername()));
        al.add(new Attribute(PASSWORD,req.getPassword()));
        al.add(new Attribute(VALIDATION_TABLE ,
                req.getValidationTable()));

        // Fixed pool sizing: the pool starts at 1 connection, grows by 1 and is capped at 16.
        al.add(new Attribute(STEADY_POOL_SIZE, "1"));
        al.add(new Attribute(POOL_RESIZE_QUANTITY, "1"));
        al.add(new Attribute(MAX_POOL_SIZE, "16"));

        ObjectName onew = create(al);
        if (onew == null)
            throw new RemoteException("The JDBC resource " + req.getResourceName() + " could not be created");
        // This is the JNDI name of the resource actually used. It can differ from the requested
        // name when an existing resource was reused or a suffix was added.
        String name = onew.getKeyProperty("jndi-name");
	req.setJndiName(name);
    }

    /**
     * Finds or creates a matching connection pool and JDBC resource for
     * the given attributes; used by create(RequestedResource).
     */
    public ObjectName create(AttributeList list) throws
	AttributeNotFoundException, ReflectionException, RemoteException {
        AttributeList objList = new AttributeList();
        AttributeList poolList = new AttributeList();
        Properties poolProps = new Properties();
        String name = null;
        String poolName = null;
        Iterator cli;
        cli = list.iterator();

        JDBCResource ret = null;

        /*
         * Sort the attributes we want to set.
         */
        while (cli.hasNext()) {
            Attribute a = (Attribute) cli.next();
            // jndiName is held apart and added back to the resource attributes only when a new
            // resource is created.
            if (a.getName().equals(JNDI_NAME)) {
                name = (String) a.getValue();
                continue;
            }
            if (objAttributes.containsKey(a.getName())) {
                objList.add(a);
            } else if (poolAttributes.containsKey(a.getName())) {
                poolList.add(a);
            } else if (poolProperties.containsKey(a.getName())) {
                if (a.getValue() != null)
                    poolProps.put(a.getName(), a.getValue());
            } else {
                // An attribute found in none of the maps aborts the whole create before any server
                // call.
                throw new AttributeNotFoundException(
                        "Unknown Attribute: " + a.getName());
            }
        }

        // Translate the pool attributes to the format of the target app
        // server, i.e. move the driver class into the pool properties and
        // add the validation settings.
        translate(poolList,poolProps);
        
        /*
         * Check if the pool name already exists, if so do not bother
         * creating a new one. If we don't find a match for this pool
         * we need to create a new pool entry since every resource must
         * reference a pool.
         */
        String[] signature = { "Ljavax.enterprise.deploy.spi.Target" };
        // These parameters serve both the pool lookup and the later resource lookup.
        Object[] parameters = new Object[1];
	parameters[0] = targets;
        
        try {
            ObjectName on = new ObjectName("SUNWws61:type=jdbc-resource");
            JDBCConnectionPool[] pools = (JDBCConnectionPool[])
	            mejb.invoke(on, "getJdbcConnectionPools", parameters, signature);

            // Read after translate(), so this is the fixed adapter class. Pools using that class
            // are told apart by their properties, including driverClassName.
            String needed_dsc = null;
            cli = poolList.iterator();
            while (cli.hasNext()) {
                Attribute a = (Attribute) cli.next();
                if (a.getName().equals(DSC_NAME)) {
                    needed_dsc = (String) a.getValue();
                    break;
                }
            }
            
            for (int i=0; i<pools.length; i++) {
                String dsc_name = pools[i].getDatasourceClassname();
                    /*
                     * If the same dataSourceClass is used, look for the same
                     * list of properties.
                     */
                if (dsc_name.equals(needed_dsc)) {
                    Properties pl = pools[i].getProperties();
                    Enumeration en = pl.propertyNames();
                    boolean match = true;
                        // Compare currently available properties to the
                        // requested properties.
                    Properties pCopy = (Properties) poolProps.clone();
                    while (en.hasMoreElements()) {
                        String key = (String) en.nextElement();
                        if (!pl.get(key).equals(pCopy.get(key))) {
                            match = false;
                            break;
                        } else {
                            pCopy.remove(key);
                        }
                    }
                        // If a match was found and both sets of properties are
                        // aligned, this pool is suitable for our needs.
                    if (match && pCopy.isEmpty()) {
                        poolName = pools[i].getName();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A lookup failure is only logged. poolName stays null and a new pool is created.
            SunWebDeploymentFactory.getEM().notify(
                    ErrorManager.INFORMATIONAL, e);
        }
        
	// One timestamp, in whole seconds, feeds both the generated pool name and the JNDI name
	// suffix.
	Date currentDate = new Date ();
        
            // Find a suitable pool or create a new one.
	try {
            ObjectName on = new ObjectName("SUNWws61:type=jdbc-resource");
            String[] signature2 = { "Ljavax.enterprise.deploy.spi.Target",  // Target
                                    "javax.management.AttributeList",
                                    "java.util.Properties" };
            Object[] parameters2 = new Object[3];

            if (poolName == null) {
                // Since no suitable pool was found we have to create a pool and
                // then either find the already existing resource or create a new
                // one.
		String newName = name.substring(name.lastIndexOf('/')+1);
                newName = newName.replaceAll("[^a-zA-Z0-9-_./;]+","_");
		poolName = "RaveGenerated_" + currentDate.getTime()/1000 +
			"_" + newName + "Pool";

                // The generated name is passed as the pool's "name" attribute.
                poolList.add(new Attribute("name",poolName));

                parameters2[0] = targets;
                parameters2[1] = poolList;
                parameters2[2] = poolProps;
                mejb.invoke(on, "createJdbcConnectionPool", parameters2, signature2);
            }

                // At this point we have a pool which either already existed
                // or was created here falls through to see if a resource
                // reference with the same jndi name already exists.

            JDBCResource[] resources = (JDBCResource[])
                    mejb.invoke(on, "getJdbcResources", parameters, signature);
            
                // Try to find the resource reference using the pool name
                // and jndi name if not found keep track of the first match
                // by pool.
            JDBCResource ourResource = null;
            boolean nameTaken = false;

            // A resource with the same pool and JNDI name wins. Otherwise the last resource seen
            // on the pool is reused.
            for (int i=0; i<resources.length; i++) {
                String jndiName = resources[i].getJndiName();
                String pn = resources[i].getPoolName();
                // nameTaken covers resources on any pool, so a new resource never takes a JNDI
                // name bound elsewhere.
                if (name.equals (jndiName)) 
                    nameTaken = true;

                if (pn.equals(poolName)) {
                    ourResource = resources[i];
                    if (name.equals(jndiName)) {
                        ret = resources[i];
                        break;
                    }
                }
            }
            
            if (ret == null) {
                ret = ourResource;   // Resource reference using our pool.
            }
            
            if (ret == null) {
                /* Since no resource reference matches the jndi name
                 * and pool name this is a new jdbc resource ref.
                 */
		if (nameTaken)
                    name = name + "_RaveGenerated_" +
                            currentDate.getTime()/1000 ;

                objList.add(new Attribute("poolName", poolName))  ;
                objList.add(new Attribute(JNDI_NAME, name));

                    // create the new JDBCResource
                parameters2[0] = targets;
                parameters2[1] = objList;
                parameters2[2] = new Properties();
                ret = (JDBCResource) 
                        mejb.invoke(on, "createJdbcResource", parameters2, signature2);
            }

            // Convert/Create the JSR 77 Name for the managed object for this
            // resource ref.
            return new ObjectName("SUNWws61" +
                                  ":type=jdbc-resource,jndi-name=" +
                                  ret.getJndiName());
        } catch (Exception e) {
            SunWebDeploymentFactory.getEM().notify(
                    ErrorManager.INFORMATIONAL, e);
            // Every failure after sorting is logged and reported to the caller as null.
            return null;
        }
    }

    /**
     * Moves the driver class name from the pool attributes into the
     * connection pool properties as "driverClassName", sets the fixed
     * datasource class and the validation settings, and drops empty
     * properties.
     */
    private void translate(AttributeList alist, Properties props) {
        String origClassName = null;

        // Pick up name of connection class out of the pool attributes
	// and add it to the pool properties.
        Iterator it = alist.iterator();
        while (it.hasNext()) {
            Attribute origCNAttribute = (Attribute) it.next();
            if (origCNAttribute.getName().equals(DSC_NAME)) {
                origClassName = (String) origCNAttribute.getValue();
                // Removing through the iterator and breaking at once keeps the walk valid. Only
                // the first datasource class attribute is taken.
                it.remove();
                break;
            }
        }
        
        //the real datasource class is passed down as the property
        //"driverClassName"
        alist.add(new Attribute(DSC_NAME,
                "com.sun.sql.datasource.DriverAdapter"));

        // If a validation table has been set, enable table validation;
        // an empty validation table is removed from the attribute list.
        it = alist.iterator();
        while (it.hasNext()) {
            Attribute a = (Attribute) it.next();
            if (!a.getName().equals(VALIDATION_TABLE))
                continue;
            
            String valTable = (String) a.getValue();
            if ((valTable != null) && (valTable.length() > 0)) {
                // Adding to the list being iterated is followed directly by break, so the iterator
                // is never advanced afterwards.
                alist.add(new Attribute(VALIDATION_REQUIRED , "true"));
                alist.add(new Attribute(VALIDATION_METHOD , "table"));
            } else {
                it.remove();
            }
            break;
        }
        
        // Place the driver class name into the
        // property list (Connection pool).
        if (origClassName != null)
            props.put("driverClassName",origClassName);
        
        // Remove empty properties.
        Enumeration en = props.propertyNames();
        // Drops properties with null or empty values, e.g. an empty Username, so they are not sent
        // to the pool.
        while (en.hasMoreElements()) {
            String name = (String) en.nextElement();
            String value = (String) props.get(name);
            if ((value == null) || (value.length() == 0)) {
                props.remove(name);
            }
        }
    }
}
