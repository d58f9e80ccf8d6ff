package com.sun.web.tools.studio.config.webaux;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.netbeans.modules.schema2beans.AttrProp;
import org.netbeans.modules.schema2beans.BaseBean;
import org.netbeans.modules.schema2beans.BeanComparator;
import org.netbeans.modules.schema2beans.Common;
import org.netbeans.modules.schema2beans.GraphManager;
import org.netbeans.modules.schema2beans.Schema2BeansException;
import org.netbeans.modules.schema2beans.ValidateException;
import org.netbeans.modules.schema2beans.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Root bean for a sun-web-aux document holding a single context-root element; the XML DOM is the
 * state, so every accessor reads or writes through the bean graph.
 */
public class SunWebAux extends BaseBean {

    /**
     * Shared by every instance and handed to the BaseBean constructor, so comparators added here
     * affect all graphs, including ones rebuilt by readObject.
     */
    static Vector comparators = new Vector();
    private static final Version runtimeVersion = new Version(3, 6, 1);    
    public static final String CONTEXT_ROOT = "ContextRoot";	// NOI18N

    public SunWebAux() throws Schema2BeansException {
        this(null, Common.USE_DEFAULT_VALUES);
    }

    public SunWebAux(Node doc, int options)
        throws Schema2BeansException
    {
        // Builds the property tables with no default values first; the node given here then
        // supplies the actual content.
        this(Common.NO_DEFAULT_VALUES);
        this.initFromNode(doc, options);
    }

    protected void initFromNode(Node doc, int options) throws Schema2BeansException {
        if (doc == null) {
            // A null node means a brand-new document whose root element is created here, which is
            // how the no-arg constructor gets an empty graph.
            doc = GraphManager.createRootElementNode("sun-web-aux");	// NOI18N
            if (doc == null)
                throw new Schema2BeansException(
                            Common.getMessage(
                                        "CantCreateDOMRoot_msg", "sun-web-aux")); // NOI18N
        }
        // The root must be named sun-web-aux; any other document is rejected rather than partly
        // bound.
        Node n = GraphManager.getElementNode("sun-web-aux", doc);	// NOI18N
        if (n == null) {
            throw new Schema2BeansException(
                        Common.getMessage(
                                    "DocRootNotInDOMGraph_msg", "sun-web-aux", doc.getFirstChild().getNodeName()));   // NOI18N
        }
        // The document must be attached to the graph manager before createBean binds the root node
        // to it.
        this.graphManager.setXmlDocument(doc);

        this.createBean(n, this.graphManager());

        this.initialize(options);
    }

    public SunWebAux(int options)
    {
        super(comparators, runtimeVersion);
        this.initOptions(options);
    }

    protected void initOptions(int options)
    {
	// Root bean whose XML root element name is sun-web-aux
	this.graphManager = new GraphManager(this);
        // The root bean has to exist before initPropertyTables and createProperty can attach
        // anything to it.
        this.createRoot("sun-web-aux", "SunWebAux", Common.TYPE_1 | Common.TYPE_BEAN, SunWebAux.class);	// NOI18N
	this.initPropertyTables(1);
	// context-root is the only property, which matches initPropertyTables(1).
	this.createProperty("context-root", CONTEXT_ROOT, Common.TYPE_1 | Common.TYPE_STRING | Common.TYPE_KEY, String.class);	// NOI18N
	this.initialize(options);
    }

    /**
     * @param options The bean creation options that should be used
     */
    void initialize(int options) {
    }

    /** Value is a non-zero length string
     */
    public void setContextRoot(String value) {
        this.setValue(CONTEXT_ROOT, value);
    }

    /** Return the value of the ContextRoot property.
     * Value is a non-zero length string
     */
    public String getContextRoot() {
        return (String)this.getValue(CONTEXT_ROOT);
    }

    /** Register a BeanComparator to use to compare beans in the graphs
    * @param c The comparator instance to use
     */
    public static void addComparator(BeanComparator c) {
        comparators.add(c);
    }

    /** Deregister a BeanComparator used to compare beans.
    * @param c The comparator instance to remove
     */
    public static void removeComparator(BeanComparator c) {
        comparators.remove(c);
    }

    // Create a bean graph from an XML document. When using this method
    // to get your initial bean graph, all parsing errors are passed
    // via the exception.
    public static SunWebAux createGraph(Node doc) throws Schema2BeansException
    {
        return new SunWebAux(doc, Common.NO_DEFAULT_VALUES);
    }

    public static SunWebAux createGraph(InputStream in)
        throws Schema2BeansException
    {
        return createGraph(in, false);
    }

    /**
     * @param in A sun-web-aux XML file as an InputStream
     * @param validate Set to true if you want the parser to validate the
     * document
     */
    public static SunWebAux createGraph(InputStream in, boolean validate)
        throws Schema2BeansException
    {
        Document doc = GraphManager.createXmlDocument(in, validate);
        return createGraph(doc);
    }

    /* Creates an empty default root; a creation failure is rethrown
       as a RuntimeException.
       */
    public static SunWebAux createGraph()
    {
        try {
            return new SunWebAux();
        }
        catch (Schema2BeansException e) {
            throw new RuntimeException(e);
        }
    }

    /**
    * Deep check of <code>SunWebAux</code> bean graph.
    * @exception ValidateException
    */
    public void validate() throws ValidateException {
        // Only a null context root fails here; an empty string still passes even though the
        // javadoc describes a non-zero length value.
        boolean restrictionFailure = false;
        // Validating property contextRoot
        if (this.getContextRoot() == null) {
            throw new ValidateException("getContextRoot() == null", ValidateException.FailureType.NULL_VALUE, "contextRoot", this);	// NOI18N
        }
    }

    /**
     * Serializes the graph as XML text rather than as fields; writeUTF cannot take more than 65535
     * encoded bytes, so a larger document fails here.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        this.write(baos);
        // Uses the platform default charset, and readObject decodes with the same default, so both
        // ends must run with the same charset.
        String strDocument = baos.toString();
        out.writeUTF(strDocument);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // The BaseBean constructor is skipped during deserialization, so comparators and the
            // version are set up again before anything else runs.
            this.init(comparators, runtimeVersion);
            String strDocument = in.readUTF();
            ByteArrayInputStream bais = new ByteArrayInputStream(strDocument.getBytes());
            Document doc = GraphManager.createXmlDocument(bais, false);
            // Rebuilds the property tables and graph manager, which are not restored from the
            // stream, before the parsed document is bound by initFromNode.
            this.initOptions(Common.NO_DEFAULT_VALUES);
            this.initFromNode(doc, Common.NO_DEFAULT_VALUES);
        }
        catch (Schema2BeansException e) {
            throw new RuntimeException(e);
        }
    }


    public void _setSchemaLocation(String loc) {
        // Creates the xsi namespace declaration and the schemaLocation attribute only on first
        // use, so later calls just overwrite the value.
        if (this.beanProp().getAttrProp("xsi:schemaLocation", true) == null) {
            this.createAttribute("xmlns:xsi", "xmlns:xsi", AttrProp.CDATA | AttrProp.IMPLIED, null, "http://www.w3.org/2001/XMLSchema-instance");
            this.setAttributeValue("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");	// NOI18N
            this.createAttribute("xsi:schemaLocation", "xsi:schemaLocation", AttrProp.CDATA | AttrProp.IMPLIED, null, loc);
        }
        this.setAttributeValue("xsi:schemaLocation", loc);	// NOI18N
    }

    public String _getSchemaLocation() {
        if (this.beanProp().getAttrProp("xsi:schemaLocation", true) == null) {
            this.createAttribute("xmlns:xsi", "xmlns:xsi", AttrProp.CDATA | AttrProp.IMPLIED, null, "http://www.w3.org/2001/XMLSchema-instance");
            this.setAttributeValue("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");	// NOI18N
            // The getter also creates the attributes when they are missing, so calling it changes
            // the bean and can return null.
            this.createAttribute("xsi:schemaLocation", "xsi:schemaLocation", AttrProp.CDATA | AttrProp.IMPLIED, null, null);
        }
        return this.getAttributeValue("xsi:schemaLocation");	// NOI18N
    }

    public void dump(StringBuffer str, String indent){
        Object o;
        str.append(indent); 
        str.append("ContextRoot");	// NOI18N
        str.append(indent+"\t");	// NOI18N
        str.append("<"); 
        o = this.getContextRoot(); 
        str.append((o==null?"null":o.toString().trim()));	// NOI18N
        str.append(">\n");	// NOI18N
        this.dumpAttributes("ContextRoot", 0, str, indent);	// NOI18N

    }
    public String dumpBeanNode(){
        StringBuffer str = new StringBuffer();
        str.append("SunWebAux\n");	// NOI18N
        this.dump(str,"\n  ");	// NOI18N
        return str.toString();
    }

}
