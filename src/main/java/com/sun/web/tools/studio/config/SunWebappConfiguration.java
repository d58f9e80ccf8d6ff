/*
 * Holds two schema2beans graphs for a WAR: SunWebApp for sun-web.xml and SunWebAux for the context
 * root, which starts as "/" until setContextRoot changes it. save writes both graphs as UTF-8 text
 * file entries of a DeploymentPlan, and restore replaces each graph whose entry the plan holds.
 * DConfigBeanWrapper exposes the current SunWebApp as the DConfigBean root, and its children find
 * or add the ResourceRef or EjbRef for one web.xml reference, so edits through them reach what
 * save writes. Wrappers made before a restore keep pointing at the replaced graph, so roots should
 * be fetched again after restoring.
 */
package com.sun.web.tools.studio.config;

import com.sun.web.tools.studio.config.plan.DeploymentPlan;
import com.sun.web.tools.studio.config.plan.FileEntry;
import com.sun.web.tools.studio.config.web.EjbRef;
import com.sun.web.tools.studio.config.web.ResourceRef;
import com.sun.web.tools.studio.config.web.SunWebApp;
import com.sun.web.tools.studio.config.webaux.SunWebAux;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.enterprise.deploy.model.DDBean;
import javax.enterprise.deploy.model.DDBeanRoot;
import javax.enterprise.deploy.model.DeployableObject;
import javax.enterprise.deploy.model.XpathEvent;
import javax.enterprise.deploy.spi.DConfigBean;
import javax.enterprise.deploy.spi.DConfigBeanRoot;
import javax.enterprise.deploy.spi.DeploymentConfiguration;
import javax.enterprise.deploy.spi.exceptions.BeanNotFoundException;
import javax.enterprise.deploy.spi.exceptions.ConfigurationException;

import org.netbeans.modules.schema2beans.BaseBean;

/**
 * Deployment configuration of a WAR: its sun-web.xml and the context root (sun-web-aux.xml), saved
 * to and restored from a deployment plan holding both files.
 */
public class SunWebappConfiguration implements DeploymentConfiguration {

    /**
     * restore matches entry names against these exact strings; the sun-web.xml entry carries its
     * WEB-INF path and the aux entry does not.
     */
    static final String SUN_WEB_XML = "WEB-INF/sun-web.xml";	// NOI18N
    static final String SUN_WEB_AUX_XML = "sun-web-aux.xml";	// NOI18N
    /**
     * Returned by the root's getXpaths and matched in getDConfigBean. A resource reference is
     * identified by its name element, an EJB reference by the whole element with its name read
     * from a child.
     */
    static final String RES_REF_NAME_XPATH = "/web-app/resource-ref/res-ref-name";	// NOI18N
    static final String EJB_REF_XPATH = "/web-app/ejb-ref";	// NOI18N

    private DeployableObject deployable;
    private SunWebApp sunWebApp;
    private SunWebAux sunWebAux;

    /**
     * A new configuration has an empty sun-web.xml and the context root "/".
     */
    public SunWebappConfiguration(DeployableObject deployable) {
        this.deployable = deployable;
        sunWebApp = SunWebApp.createGraph();
        sunWebAux = SunWebAux.createGraph();
        sunWebAux.setContextRoot("/");
    }

    public void setContextRoot(String contextRoot) {
        sunWebAux.setContextRoot(contextRoot);
    }

    public DeployableObject getDeployableObject() {
        return deployable;
    }

    public DConfigBeanRoot getDConfigBeanRoot(DDBeanRoot dDBeanRoot) throws ConfigurationException {
        // Each call makes a new wrapper over whichever SunWebApp is held now; the DDBeanRoot is
        // kept only for getDDBean and error text.
        return new DConfigBeanWrapper(dDBeanRoot, sunWebApp);
    }

    public void removeDConfigBean(DConfigBeanRoot dConfigBeanRoot) throws BeanNotFoundException {
        throw new BeanNotFoundException("The root bean of sun-web.xml cannot be removed");
    }

    public DConfigBeanRoot restoreDConfigBean(InputStream inputArchive, DDBeanRoot dDBeanRoot)
            throws ConfigurationException {
        // The root is built after restore, so it wraps the restored sun-web.xml rather than the
        // previous one.
        restore(inputArchive);
        return getDConfigBeanRoot(dDBeanRoot);
    }

    public void saveDConfigBean(OutputStream outputArchive, DConfigBeanRoot rootBean)
            throws ConfigurationException {
        // The rootBean argument is ignored; both graphs held here are always written.
        save(outputArchive);
    }

    /**
     * Reads a deployment plan; each of its two files that it holds replaces the one held here.
     */
    public void restore(InputStream inputArchive) throws ConfigurationException {
        try {
            // Entries with other names are ignored and a missing entry keeps the current graph; a
            // plan holding only sun-web-aux.xml replaces the context root and keeps sun-web.xml.
            // Content is re-encoded as UTF-8, matching how fileEntry decoded it.
            FileEntry[] entries = DeploymentPlan.createGraph(inputArchive).getFileEntry();
            for (int i = 0; i < entries.length; i++) {
                InputStream content = new ByteArrayInputStream(entries[i].getContent().getBytes("UTF-8"));
                if (SUN_WEB_XML.equals(entries[i].getName()))
                    sunWebApp = SunWebApp.createGraph(content);
                else if (SUN_WEB_AUX_XML.equals(entries[i].getName()))
                    sunWebAux = SunWebAux.createGraph(content);
            }
        } catch (Exception e) {
            // Any parse or encoding failure becomes a ConfigurationException with the cause kept;
            // a graph replaced before the failing entry stays replaced.
            throw (ConfigurationException) new ConfigurationException(e.getLocalizedMessage()).initCause(e);
        }
    }

    /**
     * Writes a deployment plan holding WEB-INF/sun-web.xml and sun-web-aux.xml.
     */
    public void save(OutputStream outputArchive) throws ConfigurationException {
        try {
            // sun-web.xml is added before sun-web-aux.xml; the stream is flushed but left open for
            // the caller to close.
            DeploymentPlan plan = DeploymentPlan.createGraph();
            plan.addFileEntry(fileEntry(SUN_WEB_XML, sunWebApp));
            plan.addFileEntry(fileEntry(SUN_WEB_AUX_XML, sunWebAux));
            plan.write(outputArchive);
            outputArchive.flush();
        } catch (Exception e) {
            throw (ConfigurationException) new ConfigurationException(e.getLocalizedMessage()).initCause(e);
        }
    }

    /**
     * The bean is serialized to bytes and decoded as UTF-8, so each file travels as text content
     * inside the plan's XML.
     */
    private static FileEntry fileEntry(String name, BaseBean bean) throws Exception {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        bean.write(content);
        FileEntry entry = new FileEntry();
        entry.setName(name);
        entry.setContent(content.toString("UTF-8"));
        return entry;
    }

    /**
     * A DConfigBean over a bean of sun-web.xml: the root wraps the SunWebApp, and its children the
     * ResourceRef or EjbRef of one reference of web.xml.
     */
    public static class DConfigBeanWrapper implements DConfigBeanRoot {
        private DDBean ddBean;
        private BaseBean baseBean;

        DConfigBeanWrapper(DDBean ddBean, BaseBean baseBean) {
            this.ddBean = ddBean;
            this.baseBean = baseBean;
        }

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public DDBean getDDBean() {
            return ddBean;
        }

        /**
         * Only the root offers XPaths; wrappers over a ResourceRef or EjbRef have no children, and
         * getDConfigBean throws for them.
         */
        public String[] getXpaths() {
            return baseBean instanceof SunWebApp
                    ? new String[] { RES_REF_NAME_XPATH, EJB_REF_XPATH } : new String[0];
        }

        /**
         * For a res-ref-name or an ejb-ref of web.xml, the ResourceRef or EjbRef of that name in
         * sun-web.xml, added there when it is absent.
         */
        public DConfigBean getDConfigBean(DDBean bean) throws ConfigurationException {
            if (!(baseBean instanceof SunWebApp))
                throw new ConfigurationException("No child beans under " + ddBean.getXpath());
            SunWebApp app = (SunWebApp) baseBean;
            // The first ResourceRef with a matching res-ref-name wins. When none matches, one is
            // added, so asking twice for the same name returns the added ref the second time.
            if (RES_REF_NAME_XPATH.equals(bean.getXpath())) {
                String name = bean.getText();
                ResourceRef[] refs = app.getResourceRef();
                for (int i = 0; i < refs.length; i++) {
                    if (name.equals(refs[i].getResRefName()))
                        return new DConfigBeanWrapper(bean, refs[i]);
                }
                ResourceRef ref = app.newResourceRef();
                ref.setResRefName(name);
                app.addResourceRef(ref);
                return new DConfigBeanWrapper(bean, ref);
            }
            if (EJB_REF_XPATH.equals(bean.getXpath())) {
                // An ejb-ref with no ejb-ref-name child is treated as named "", so it finds or
                // creates an EjbRef with an empty name.
                String[] names = bean.getText("ejb-ref-name");	// NOI18N
                String name = names.length > 0 ? names[0] : "";
                EjbRef[] refs = app.getEjbRef();
                for (int i = 0; i < refs.length; i++) {
                    if (name.equals(refs[i].getEjbRefName()))
                        return new DConfigBeanWrapper(bean, refs[i]);
                }
                EjbRef ref = app.newEjbRef();
                ref.setEjbRefName(name);
                app.addEjbRef(ref);
                return new DConfigBeanWrapper(bean, ref);
            }
            // Any other XPath, including ones this root never offered, is rejected.
            throw new ConfigurationException("Not configured here: " + bean.getXpath());
        }

        public DConfigBean getDConfigBean(DDBeanRoot dDBeanRoot) {
            return null;
        }

        public void removeDConfigBean(DConfigBean bean) throws BeanNotFoundException {
            throw new BeanNotFoundException("Beans of sun-web.xml are not removed here");
        }

        /**
         * DD changes are not tracked and listeners are neither stored nor notified, so a wrapper's
         * graph changes only through the calls above.
         */
        public void notifyDDChange(XpathEvent event) {
        }

        public void addPropertyChangeListener(PropertyChangeListener pcl) {
        }

        public void removePropertyChangeListener(PropertyChangeListener pcl) {
        }
    }
}
