/*
 * Each test gets a fresh Fixture, takes the JSR-77 Management facade that ManagementWrapper gives
 * for its deployment manager, and works through object names in the SUNWws61 domain that are
 * scoped by a J2EEServer key. The tests check the server object, list, change and undeploy web
 * modules, create JDBC resources through the plug-in's managed-object template, and read and write
 * resource attributes that also reach the pool and its properties. Each test stops the server
 * afterwards, so no state carries over between tests.
 */
package com.sun.web.tools.studio;

import com.sun.web.tools.studio.mgmt.JDBCConnectionPool;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.Target;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.j2ee.Management;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectFactory;
import org.netbeans.modules.j2ee.deployment.plugins.api.PluginManagedObjectTemplate;

import static org.junit.Assert.*;

/** The Management facade and JDBC resources. */
public class ManagementJobsTest {
    /**
     * The target name joins the server's instance, class and virtual server ids;
     * theServerItsAttributesAndStart checks this exact string.
     */
    private static final String VS1 = "webserver.defaultclass.vs1";
    private Fixture fx;
    private Management mgmt;
    private Target[] targets;

    @Before
    public void setUp() throws Exception {
        fx = new Fixture();
        mgmt = new ManagementWrapper().getManagement(fx.dm);
        targets = fx.dm.getTargets();
    }

    @After
    public void tearDown() {
        fx.close();
    }

    /**
     * Queries by pattern with no filter. A WebModule is keyed by "name" and a JDBC resource by
     * "jndi-name". The TreeSet sorts and removes duplicates, so deploying /b and then /a still
     * gives {"/a", "/b"}.
     */
    private Set<String> names(String j2eeType) throws Exception {
        Set<String> names = new TreeSet<>();
        for (Object on : mgmt.queryNames(new ObjectName("SUNWws61:j2eeType=" + j2eeType + ",J2EEServer=" + VS1), null))
            names.add(((ObjectName) on).getKeyProperty(j2eeType.equals("WebModule") ? "name" : "jndi-name"));
        return names;
    }

    /**
     * create may rename the request, as aJdbcResourceIsCreatedThenReused shows, so the request is
     * returned and callers read the final JNDI name from it.
     */
    private RequestedJdbcResource jdbc(String name, String url) throws Exception {
        PluginManagedObjectFactory factory = new OptionalFactory().getPluginManagedObjectFactory();
        PluginManagedObjectTemplate template = factory.getPluginManagedObjectTemplate(mgmt, targets,
                new ObjectName("SUNWws61:j2eeType=JDBCResource"));
        RequestedJdbcResource req = new RequestedJdbcResource(name, "org.h2.Driver", url, "sa", "pw", "");
        template.create(req);
        return req;
    }

    /**
     * Pool operations are invoked on resource("x"), a name that is never created, so those
     * operations evidently do not need an existing resource.
     */
    private static ObjectName resource(String jndiName) throws Exception {
        return new ObjectName("SUNWws61:j2eeType=JDBCResource,J2EEServer=" + VS1 + ",jndi-name=" + jndiName);
    }

    @Test
    public void theServerItsAttributesAndStart() throws Exception {
        ObjectName server = new ManagementWrapper().getTargetJ2eeServer(targets[0]);
        assertEquals("SUNWws61:j2eeType=J2EEServer,name=" + VS1, server.toString());
        // The three attributes are the ones read below: name, homeURL and running.
        assertEquals(3, mgmt.getMBeanInfo(server).getAttributes().length);
        AttributeList attrs = mgmt.getAttributes(server, new String[] { "name", "homeURL", "running" });
        assertEquals(VS1, ((Attribute) attrs.get(0)).getValue());
        assertEquals(Boolean.TRUE, mgmt.getAttribute(server, "running"));
        // Turning the instance off in the server must show through "running", and invoking "start"
        // must turn it back on.
        fx.server.setOn(false);
        assertEquals(Boolean.FALSE, mgmt.getAttribute(server, "running"));
        mgmt.invoke(server, "start", new Object[0], new String[0]);
        assertEquals(Boolean.TRUE, mgmt.getAttribute(server, "running"));
        // An unknown server name must raise InstanceNotFoundException rather than return null.
        try {
            mgmt.getAttribute(new ObjectName("SUNWws61:j2eeType=J2EEServer,name=nowhere"), "name");
            fail();
        } catch (InstanceNotFoundException expected) {
        }
    }

    @Test
    public void webModulesAreListedChangedAndUndeployed() throws Exception {
        fx.deploy(fx.war("a", ""), "/a");
        fx.deploy(fx.war("b", ""), "/b");
        assertEquals(Set.of("/a", "/b"), names("WebModule"));
        ObjectName a = new ObjectName("SUNWws61:j2eeType=WebModule,J2EEServer=" + VS1 + ",name=/a");
        MBeanAttributeInfo[] info = mgmt.getMBeanInfo(a).getAttributes();
        // The position matters here: the test expects "enabled" second among the attributes and
        // "undeploy" first among the operations.
        assertEquals("enabled", info[1].getName());
        assertEquals("undeploy", mgmt.getMBeanInfo(a).getOperations()[0].getName());
        assertEquals(Boolean.TRUE, mgmt.getAttribute(a, "enabled"));

        mgmt.setAttribute(a, new Attribute("enabled", Boolean.FALSE));
        assertEquals(Boolean.FALSE, mgmt.getAttribute(a, "enabled"));
        // With /a disabled and /b enabled, exactly one WAR is reported as not running.
        assertEquals(1, fx.dm.getNonRunningModules(ModuleType.WAR, targets).length);
        // Changing "uri" renames the module, so its name key changes from /a to /a2.
        mgmt.setAttribute(a, new Attribute("uri", "/a2"));
        assertEquals(Set.of("/a2", "/b"), names("WebModule"));

        ObjectName b = new ObjectName("SUNWws61:j2eeType=WebModule,J2EEServer=" + VS1 + ",name=/b");
        mgmt.invoke(b, "undeploy", new Object[0], new String[0]);
        assertEquals(Set.of("/a2"), names("WebModule"));
        // An operation the module does not have arrives as an MBeanException that wraps an
        // UnsupportedOperationException.
        try {
            mgmt.invoke(b, "redeploy", new Object[0], new String[0]);
            fail();
        } catch (MBeanException e) {
            assertTrue(e.getTargetException() instanceof UnsupportedOperationException);
        }
    }

    @Test
    public void aJdbcResourceIsCreatedThenReused() throws Exception {
        PluginManagedObjectFactory factory = new OptionalFactory().getPluginManagedObjectFactory();
        // The factory gives templates only for JDBC resources, so a WebModule type gives null.
        assertNull(factory.getPluginManagedObjectTemplate(mgmt, targets, new ObjectName("SUNWws61:j2eeType=WebModule")));
        assertEquals("jdbc/Orders", jdbc("jdbc/Orders", "jdbc:h2:mem:orders").getJndiName());
        assertEquals(Set.of("jdbc/Orders"), names("JDBCResource"));
        // The same name and URL a second time reuse the existing resource and pool: one resource,
        // one pool.
        assertEquals("the same request again", "jdbc/Orders", jdbc("jdbc/Orders", "jdbc:h2:mem:orders").getJndiName());
        assertEquals(Set.of("jdbc/Orders"), names("JDBCResource"));
        assertEquals(1, ((JDBCConnectionPool[]) mgmt.invoke(resource("x"), "getJdbcConnectionPools",
                new Object[] { targets }, null)).length);

        Thread.sleep(1100); // generated pool names differ by the second
        // The same JNDI name with a different URL cannot reuse the resource, so a new one is
        // created under a generated name, giving two resources.
        String other = jdbc("jdbc/Orders", "jdbc:h2:mem:other").getJndiName();
        assertTrue(other, other.startsWith("jdbc/Orders_RaveGenerated_"));
        assertEquals(2, names("JDBCResource").size());
    }

    @Test
    public void aRequestWithoutDriverOrCredentialsIsCreatedAndOneWithoutTargetsRaises() throws Exception {
        PluginManagedObjectFactory factory = new OptionalFactory().getPluginManagedObjectFactory();
        ObjectName on = new ObjectName("SUNWws61:j2eeType=JDBCResource");
        // The driver, user and password are null; creation must still succeed and keep the
        // requested name.
        RequestedJdbcResource req = new RequestedJdbcResource("jdbc/Plain", null, "jdbc:h2:mem:plain", null, null, "");
        factory.getPluginManagedObjectTemplate(mgmt, targets, on).create(req);
        assertEquals("jdbc/Plain", req.getJndiName());
        try {
            // An empty target array leaves nowhere to create the resource, so create must throw
            // RemoteException.
            factory.getPluginManagedObjectTemplate(mgmt, new Target[0], on).create(
                    new RequestedJdbcResource("jdbc/None", "org.h2.Driver", "jdbc:h2:mem:none", "sa", "pw", ""));
            fail("nowhere to create it");
        } catch (RemoteException expected) {
        }
    }

    @Test
    public void attributesRouteToTheResourceThePoolAndItsProperties() throws Exception {
        jdbc("jdbc/Orders", "jdbc:h2:mem:orders");
        ObjectName on = resource("jdbc/Orders");
        List<String> names = new ArrayList<>();
        for (MBeanAttributeInfo ai : mgmt.getMBeanInfo(on).getAttributes())
            names.add(ai.getName());
        // One MBean shows the resource's fields, its pool's fields and the pool's properties. The
        // admin server's pool forms have no URL or driverClassName field, so those two come from
        // the pool's properties.
        assertTrue(names.toString(), names.containsAll(List.of("jndiName", "poolName", "jdbcResourceEnabled",
                "maxpoolsize", "transactionisolation", "URL", "driverClassName")));
        // Values come back as strings, including numbers. These are the values the plug-in gave
        // the new pool.
        assertEquals("16", mgmt.getAttribute(on, "maxpoolsize"));
        assertEquals("read-committed", mgmt.getAttribute(on, "transactionisolation").toString());

        AttributeList change = new AttributeList();
        change.add(new Attribute("jdbcResourceEnabled", "off"));
        change.add(new Attribute("maxpoolsize", "64"));
        change.add(new Attribute("URL", "jdbc:h2:mem:orders2"));
        // One call changes the resource, the pool field and a pool property; the read that follows
        // confirms each change.
        mgmt.setAttributes(on, change);
        AttributeList now = mgmt.getAttributes(on, new String[] { "jdbcResourceEnabled", "maxpoolsize", "URL", "jndiName" });
        // The list keeps the order of the requested names.
        assertEquals("[jdbcResourceEnabled = off, maxpoolsize = 64, URL = jdbc:h2:mem:orders2, jndiName = jdbc/Orders]",
                now.toString());
    }

    @Test
    public void aPoolCreatedWithATransactionIsolationKeepsIt() throws Exception {
        AttributeList attrs = new AttributeList();
        // The isolation level is set explicitly, and creation must not replace it with a default.
        attrs.add(new Attribute("name", "orders"));
        attrs.add(new Attribute("datasourceclassname", "org.h2.jdbcx.JdbcDataSource"));
        attrs.add(new Attribute("transactionisolation", "serializable"));
        JDBCConnectionPool pool = (JDBCConnectionPool) mgmt.invoke(resource("x"), "createJdbcConnectionPool",
                new Object[] { targets, attrs, new Properties() }, null);
        assertNotNull(pool);
        JDBCConnectionPool[] pools = (JDBCConnectionPool[]) mgmt.invoke(resource("x"), "getJdbcConnectionPools",
                new Object[] { targets }, null);
        // Only one pool exists, so pools[0] is the one just created.
        assertEquals("serializable", pools[0].getAttribute("transactionisolation").getValue().toString());
    }
}
