/*
 * schema2beans root bean for a deployment-plan document whose only property is zero or more
 * file-entry children, each a FileEntry. The options constructor registers the root and that
 * property. The Node constructor first runs it, then binds the bean to the document's
 * deployment-plan element and builds the child beans from it. createGraph(InputStream) parses a
 * plan, while createGraph() makes an empty one and rethrows its checked exception unchecked;
 * SunWebappConfiguration reads and writes plans through these.
 */
package com.sun.web.tools.studio.config.plan;

import java.io.InputStream;
import java.util.Vector;

import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GraphManager;
import org.netbeans.modules.schema2beans.Schema2BeansException;
import org.netbeans.modules.schema2beans.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Root bean for a deployment-plan document: the files of a module's deployment plan, each a
 * file-entry with its name and content.
 */
public class DeploymentPlan extends BaseBean {

    /**
     * Static, so every DeploymentPlan shares this vector with BaseBean; nothing here adds to it.
     */
    static Vector comparators = new Vector();
    private static final Version runtimeVersion = new Version(3, 6, 1);
    public static final String FILE_ENTRY = "FileEntry";	// NOI18N

    public DeploymentPlan() throws Schema2BeansException {
        this(null, Common.USE_DEFAULT_VALUES);
    }

    /**
     * The options constructor runs first with NO_DEFAULT_VALUES, so the file-entry property is
     * registered before createBean walks the DOM.
     */
    public DeploymentPlan(Node doc, int options) throws Schema2BeansException {
        this(Common.NO_DEFAULT_VALUES);
        this.initFromNode(doc, options);
    }

    protected void initFromNode(Node doc, int options) throws Schema2BeansException {
        // Without a document a new DOM is created with a deployment-plan root, which is how
        // createGraph() gets an empty plan.
        if (doc == null) {
            doc = GraphManager.createRootElementNode("deployment-plan");	// NOI18N
            if (doc == null)
                throw new Schema2BeansException(
                            Common.getMessage(
                                        "CantCreateDOMRoot_msg", "deployment-plan")); // NOI18N
        }
        // A document without a deployment-plan element is rejected, and the message names the
        // document's first child instead.
        Node n = GraphManager.getElementNode("deployment-plan", doc);	// NOI18N
        if (n == null) {
            throw new Schema2BeansException(
                        Common.getMessage(
                                    "DocRootNotInDOMGraph_msg", "deployment-plan", doc.getFirstChild().getNodeName()));   // NOI18N
        }
        this.graphManager.setXmlDocument(doc);
        this.createBean(n, this.graphManager());
        this.initialize(options);
    }

    public DeploymentPlan(int options) {
        super(comparators, runtimeVersion);
        this.graphManager = new GraphManager(this);
        this.createRoot("deployment-plan", "DeploymentPlan", Common.TYPE_1 | Common.TYPE_BEAN, DeploymentPlan.class);	// NOI18N
        // The table is sized for one property, matching the single createProperty call below;
        // adding properties means changing this count.
        this.initPropertyTables(1);
        // TYPE_0_N makes file-entry repeatable, including zero times, and each value is a
        // FileEntry bean.
        this.createProperty("file-entry", FILE_ENTRY, Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, FileEntry.class);	// NOI18N
        this.initialize(options);
    }

    /**
     * Empty hook called by both constructors, so neither applies any option-driven setup.
     */
    void initialize(int options) {
    }

    public FileEntry[] getFileEntry() {
        return (FileEntry[]) this.getValues(FILE_ENTRY);
    }

    public int addFileEntry(FileEntry value) {
        return this.addValue(FILE_ENTRY, value);
    }

    /**
     * Each entry is labelled with its index, and its own fields are dumped one tab deeper.
     */
    public void dump(StringBuffer str, String indent) {
        FileEntry[] entries = getFileEntry();
        for (int i = 0; i < entries.length; i++) {
            str.append(indent).append("FileEntry[" + i + "]:");	// NOI18N
            entries[i].dump(str, indent + "\t");	// NOI18N
        }
    }

    public static DeploymentPlan createGraph(InputStream in) throws Schema2BeansException {
        Document doc = GraphManager.createXmlDocument(in, false);
        return new DeploymentPlan(doc, Common.NO_DEFAULT_VALUES);
    }

    /* Creates an empty default root; a creation failure is rethrown
       as a RuntimeException.
       */
    public static DeploymentPlan createGraph() {
        try {
            return new DeploymentPlan();
        }
        catch (Schema2BeansException e) {
            // Wrapped unchecked so callers such as SunWebappConfiguration.save need not declare
            // Schema2BeansException.
            throw new RuntimeException(e);
        }
    }
}
