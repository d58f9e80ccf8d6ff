// Stand-in for the IDE's API (the host is not available): the host's model of a module archive.
package org.netbeans.modules.j2ee.deployment.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;

import javax.enterprise.deploy.model.DDBean;
import javax.enterprise.deploy.model.DDBeanRoot;
import javax.enterprise.deploy.model.DeployableObject;
import javax.enterprise.deploy.model.XpathListener;
import javax.enterprise.deploy.shared.ModuleType;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A WAR (WEB-INF/web.xml) or EJB jar (META-INF/ejb-jar.xml) read from disk, with its deployment
 * descriptor as a tree of DDBeans that answer absolute and relative child paths.
 */
public class DeployableArchive implements DeployableObject {
    private final File file;
    private final ModuleType type;
    private final String descriptor;
    private final Root root;

    public DeployableArchive(File file) throws IOException {
        this.file = file;
        try (JarFile jar = new JarFile(file)) {
            if (jar.getEntry("WEB-INF/web.xml") != null) {
                type = ModuleType.WAR;
                descriptor = "WEB-INF/web.xml";
            } else if (jar.getEntry("META-INF/ejb-jar.xml") != null) {
                type = ModuleType.EJB;
                descriptor = "META-INF/ejb-jar.xml";
            } else {
                throw new IOException(file + " holds neither WEB-INF/web.xml nor META-INF/ejb-jar.xml");
            }
            try (InputStream in = jar.getInputStream(jar.getEntry(descriptor))) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document doc = f.newDocumentBuilder().parse(in);
                root = new Root(doc);
            } catch (Exception e) {
                throw new IOException("Cannot read " + descriptor + " of " + file + ": " + e, e);
            }
        }
    }

    public ModuleType getType() {
        return type;
    }

    public DDBeanRoot getDDBeanRoot() {
        return root;
    }

    public DDBean[] getChildBean(String xpath) {
        return root.getChildBean(xpath);
    }

    public String[] getText(String xpath) {
        return root.getText(xpath);
    }

    /**
     * Always null in this stub, whereas JSR-88 has this method load the named class from the
     * module's scope.
     */
    public Class getClassFromScope(String className) {
        return null;
    }

    public String getModuleDTDVersion() {
        return null;
    }

    /**
     * Every file name throws here, so no other descriptor in the archive can be read; under JSR-88
     * a descriptor file that exists in the archive yields its own DDBeanRoot.
     */
    public DDBeanRoot getDDBeanRoot(String filename) throws FileNotFoundException {
        throw new FileNotFoundException(filename);
    }

    public Enumeration entries() {
        try (JarFile jar = new JarFile(file)) {
            List<String> names = new ArrayList<>();
            jar.stream().forEach(e -> names.add(e.getName()));
            return Collections.enumeration(names);
        } catch (IOException e) {
            return Collections.emptyEnumeration();
        }
    }

    public InputStream getEntry(String name) {
        try (JarFile jar = new JarFile(file)) {
            return jar.getEntry(name) == null ? null
                    : new ByteArrayInputStream(jar.getInputStream(jar.getEntry(name)).readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /** One element of the descriptor; xpath is its absolute path of element names. */
    class Bean implements DDBean {
        final Node node;
        private final String xpath;

        Bean(Node node, String xpath) {
            this.node = node;
            this.xpath = xpath;
        }

        public String getXpath() {
            return xpath;
        }

        public String getText() {
            return node.getTextContent().trim();
        }

        public String getId() {
            return getAttributeValue("id");
        }

        public DDBeanRoot getRoot() {
            return root;
        }

        /** An absolute path starts at the document, a relative one at this element. */
        public DDBean[] getChildBean(String path) {
            boolean absolute = path.startsWith("/");
            List<Node> nodes = Collections.singletonList(absolute ? root.node : node);
            for (String name : path.split("/")) {
                if (name.length() == 0)
                    continue;
                List<Node> next = new ArrayList<>();
                for (Node n : nodes)
                    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                        if (c instanceof Element && name.equals(((Element) c).getTagName()))
                            next.add(c);
                nodes = next;
            }
            String full = absolute ? path : (xpath.equals("/") ? "" : xpath) + "/" + path;
            DDBean[] beans = new DDBean[nodes.size()];
            for (int i = 0; i < beans.length; i++)
                beans[i] = new Bean(nodes.get(i), full);
            return beans;
        }

        public String[] getText(String path) {
            DDBean[] beans = getChildBean(path);
            String[] texts = new String[beans.length];
            for (int i = 0; i < texts.length; i++)
                texts[i] = beans[i].getText();
            return texts;
        }

        /**
         * Listeners are dropped in this stub and never called, whereas under JSR-88 a registered
         * listener is told of changes at the given path.
         */
        public void addXpathListener(String xpath, XpathListener listener) {
        }

        public void removeXpathListener(String xpath, XpathListener listener) {
        }

        public String[] getAttributeNames() {
            NamedNodeMap attrs = node.getAttributes();
            String[] names = new String[attrs == null ? 0 : attrs.getLength()];
            for (int i = 0; i < names.length; i++)
                names[i] = attrs.item(i).getNodeName();
            return names;
        }

        public String getAttributeValue(String name) {
            return node instanceof Element && ((Element) node).hasAttribute(name)
                    ? ((Element) node).getAttribute(name) : null;
        }
    }

    /** The descriptor's document. */
    class Root extends Bean implements DDBeanRoot {
        Root(Document doc) {
            super(doc, "/");
        }

        public DeployableObject getDeployableObject() {
            return DeployableArchive.this;
        }

        public ModuleType getType() {
            return type;
        }

        public String getModuleDTDVersion() {
            return null;
        }

        public String getDDBeanRootVersion() {
            return ((Document) node).getDocumentElement().getAttribute("version");
        }

        public String getFilename() {
            return descriptor;
        }
    }
}
