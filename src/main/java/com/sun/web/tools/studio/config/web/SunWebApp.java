package com.sun.web.tools.studio.config.web;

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

public class SunWebApp extends BaseBean
{
	/**
	 * Shared by every SunWebApp, including graphs rebuilt in readObject. Vector's own locking
	 * guards add and remove.
	 */
	static Vector comparators = new Vector();
	private static final Version runtimeVersion = new Version(3, 6, 1);
	
	public static final String SECURITY_ROLE_MAPPING = "SecurityRoleMapping";	
	public static final String SERVLET = "Servlet";	
	public static final String SESSION_CONFIG = "SessionConfig";	
	public static final String RESOURCE_ENV_REF = "ResourceEnvRef";	
	public static final String RESOURCE_REF = "ResourceRef";	
	public static final String EJB_REF = "EjbRef";	
	public static final String CACHE = "Cache";	
	/**
	 * Holds the bean name, not the XML element name class-loader.
	 */
	public static final String CLASS_LOADER = "MyClassLoader";	
	public static final String JSP_CONFIG = "JspConfig";	
	public static final String LOCALE_CHARSET_INFO = "LocaleCharsetInfo";	
	public static final String PARAMETER_ENCODING = "ParameterEncoding";	
	public static final String PARAMETERENCODINGFORMHINTFIELD = "ParameterEncodingFormHintField";	
	public static final String PARAMETERENCODINGDEFAULTCHARSET = "ParameterEncodingDefaultCharset";	
	public static final String PROPERTY2 = "Property2";	

	public SunWebApp() throws Schema2BeansException
	{
		this(null, Common.USE_DEFAULT_VALUES);
	}

	public SunWebApp(Node doc, int options)  throws Schema2BeansException
	{
		// Property tables are built first with NO_DEFAULT_VALUES. The caller's options are applied
		// only through initFromNode, which means initialize runs twice on this path.
		this(Common.NO_DEFAULT_VALUES);
		this.initFromNode(doc, options);
	}

	protected void initFromNode(Node doc, int options) throws Schema2BeansException
	{
		// A null node means "start an empty document": a new sun-web-app root is created, so
		// SunWebApp() yields an empty but usable graph.
		if (doc == null)
		{
			doc = GraphManager.createRootElementNode("sun-web-app");	
			if (doc == null)
				throw new Schema2BeansException(
					Common.getMessage(
						"CantCreateDOMRoot_msg",  "sun-web-app"));	
		}
		// The node passed in may be a Document or an element. Either way the sun-web-app element
		// must be found in it, or construction fails.
		Node n = GraphManager.getElementNode("sun-web-app", doc);  
		if (n == null)
			throw new Schema2BeansException(
				Common.getMessage(
					"DocRootNotInDOMGraph_msg",  "sun-web-app", doc.getFirstChild().getNodeName()));	

		// The document is registered with the graph manager before the bean tree is built from n.
		this.graphManager.setXmlDocument(doc);
		
		
		
		this.createBean(n, this.graphManager());
		this.initialize(options);
	}

	public SunWebApp(int options)
	{
		// All instances pass the same static comparator list and runtime version.
		super(comparators, runtimeVersion);
		this.initOptions(options);
	}
	
	protected void initOptions(int options)
	{
		// the root node of this graph
		this.graphManager = new GraphManager(this);
		this.createRoot("sun-web-app", "SunWebApp", Common.TYPE_1 | Common.TYPE_BEAN, SunWebApp.class);	
		// Sized to the twelve createProperty calls below. Keep the count in step when a property
		// is added or removed.
		this.initPropertyTables(12);
		this.createProperty("security-role-mapping", "SecurityRoleMapping", 	
						Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, SecurityRoleMapping.class);
		this.createProperty("servlet", "Servlet", 	
						Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, Servlet.class);
		this.createProperty("session-config", "SessionConfig", 	
						Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, SessionConfig.class);
		this.createProperty("resource-env-ref", "ResourceEnvRef", 	
						Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, ResourceEnvRef.class);
		this.createProperty("resource-ref", "ResourceRef", 	
						Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, ResourceRef.class);
		this.createProperty("ejb-ref", "EjbRef", 	
						Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, EjbRef.class);
		this.createProperty("cache", "Cache", 	
						Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, Cache.class);
	// Defaults used for the cache attributes when the document leaves them out: 4096 entries, a 30
	// second timeout, enabled.
	this.createAttribute("Cache", "max-entries", "MaxEntries",
						AttrProp.CDATA, null, "4096");
	this.createAttribute("Cache", "timeout-in-seconds", "TimeoutInSeconds",
						AttrProp.CDATA, null, "30");
	this.createAttribute("Cache", "enabled", "Enabled",
						AttrProp.CDATA, null, "true");
		// The XML element is class-loader, but its bean name is MyClassLoader, and the accessors
		// and CLASS_LOADER use that bean name.
		this.createProperty("class-loader", "MyClassLoader", 	
						Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, MyClassLoader.class);
	// extra-class-path and dynamic-reload-interval have no default; delegate defaults to "false".
	this.createAttribute("MyClassLoader", "extra-class-path", "ExtraClassPath",
						AttrProp.CDATA | AttrProp.IMPLIED, null, null);
	this.createAttribute("MyClassLoader", "delegate", "Delegate",
						AttrProp.CDATA, null, "false");
	this.createAttribute("MyClassLoader", "dynamic-reload-interval", "DynamicReloadInterval",
						AttrProp.CDATA | AttrProp.IMPLIED, null, null);
		this.createProperty("jsp-config", "JspConfig", 	
						Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, JspConfig.class);
		this.createProperty("locale-charset-info", "LocaleCharsetInfo", 	
						Common.TYPE_0_1 | Common.TYPE_BEAN | Common.TYPE_KEY, LocaleCharsetInfo.class);
	this.createAttribute("LocaleCharsetInfo", "default-locale", "DefaultLocale",
						AttrProp.CDATA | AttrProp.IMPLIED, null, null);
		// parameter-encoding is held as a Boolean rather than a bean. Its form-hint-field and
		// default-charset live as attributes on that one value.
		this.createProperty("parameter-encoding", "ParameterEncoding", 	
						Common.TYPE_0_1 | Common.TYPE_BOOLEAN | Common.TYPE_KEY, Boolean.class);	
	this.createAttribute("ParameterEncoding", "form-hint-field", "FormHintField",
						AttrProp.CDATA | AttrProp.IMPLIED, null, null);
	this.createAttribute("ParameterEncoding", "default-charset", "DefaultCharset",
						AttrProp.CDATA | AttrProp.IMPLIED, null, null);
		// The XML element property is exposed under the bean name Property2, which every accessor
		// and the PROPERTY2 constant use.
		this.createProperty("property", "Property2", 	
						Common.TYPE_0_N | Common.TYPE_BEAN | Common.TYPE_KEY, Property.class);
	this.createAttribute("Property2", "name", "Name",
						AttrProp.CDATA | AttrProp.REQUIRED, null, null);
	this.createAttribute("Property2", "value", "Value",
						AttrProp.CDATA | AttrProp.REQUIRED, null, null);
		this.initialize(options);
	}

	/**
	 * Empty hook, called at the end of both initOptions and initFromNode.
	 */
	void initialize(int options)
	{
	}

	// Setting the value of a child bean's property

	/** Setter for securityRoleMapping */
	public void setSecurityRoleMapping(int index, SecurityRoleMapping value)
	{
		this.setValue("SecurityRoleMapping", index, value);
	}

	/** Getter for securityRoleMapping */
	public SecurityRoleMapping getSecurityRoleMapping(int index)
	{
		return (SecurityRoleMapping) this.getValue("SecurityRoleMapping", index);
	}

	/** Return the number of securityRoleMapping */
	public int sizeSecurityRoleMapping()
	{
		return this.size("SecurityRoleMapping");
	}

	/** Setter for securityRoleMapping */
	public void setSecurityRoleMapping(SecurityRoleMapping[] value)
	{
		this.setValue("SecurityRoleMapping", value);
	}

	/** Getter for securityRoleMapping */
	public SecurityRoleMapping[] getSecurityRoleMapping()
	{
		return (SecurityRoleMapping[]) this.getValues("SecurityRoleMapping");
	}

	/**
	Add element to securityRoleMapping.
	@param value Is the new element to add.
	@return The position of the new item
	*/
	public int addSecurityRoleMapping(SecurityRoleMapping value)
	{
		// The returned position is the index usable with getSecurityRoleMapping(int).
		int positionOfNewItem = this.addValue("SecurityRoleMapping", value);
		return positionOfNewItem;
	}

	/**
	Remove element from securityRoleMapping if found.
	@param value is the item to remove.
	@return The postion of the item if found, -1 if not found.
	*/
	public int removeSecurityRoleMapping(SecurityRoleMapping value)
	{
		return this.removeValue("SecurityRoleMapping", value);
	}


	// Setting the value of a child bean's property

	/** Setter for servlet */
	public void setServlet(int index, Servlet value)
	{
		this.setValue("Servlet", index, value);
	}

	/** Getter for servlet */
	public Servlet getServlet(int index)
	{
		return (Servlet) this.getValue("Servlet", index);
	}

	/** Return the number of servlet */
	public int sizeServlet()
	{
		return this.size("Servlet");
	}

	/** Setter for servlet */
	public void setServlet(Servlet[] value)
	{
		this.setValue("Servlet", value);
	}

	/** Getter for servlet */
	public Servlet[] getServlet()
	{
		return (Servlet[]) this.getValues("Servlet");
	}

	/**
	Add element to servlet.
	@param value Is the new element to add.
	@return The position of the new item
	*/
	public int addServlet(Servlet value)
	{
		int positionOfNewItem = this.addValue("Servlet", value);
		return positionOfNewItem;
	}

	/**
	Remove element from servlet if found.
	@param value is the item to remove.
	@return The postion of the item if found, -1 if not found.
	*/
	public int removeServlet(Servlet value)
	{
		return this.removeValue("Servlet", value);
	}


	// Setting the value of a child bean's property

	/** Setter for sessionConfig */
	public void setSessionConfig(SessionConfig value)
	{
		this.setValue("SessionConfig", value);
	}

	/** Getter for sessionConfig */
	public SessionConfig getSessionConfig()
	{
		return (SessionConfig) this.getValue("SessionConfig");
	}

	// This attribute is an array, possibly empty

	/** Setter for resourceEnvRef */
	public void setResourceEnvRef(int index, ResourceEnvRef value)
	{
		this.setValue("ResourceEnvRef", index, value);
	}

	/** Getter for resourceEnvRef */
	public ResourceEnvRef getResourceEnvRef(int index)
	{
		return (ResourceEnvRef) this.getValue("ResourceEnvRef", index);
	}

	/** Return the number of resourceEnvRef */
	public int sizeResourceEnvRef()
	{
		return this.size("ResourceEnvRef");
	}

	/** Setter for resourceEnvRef */
	public void setResourceEnvRef(ResourceEnvRef[] value)
	{
		this.setValue("ResourceEnvRef", value);
	}

	/** Getter for resourceEnvRef */
	public ResourceEnvRef[] getResourceEnvRef()
	{
		return (ResourceEnvRef[]) this.getValues("ResourceEnvRef");
	}

	/**
	Add element to resourceEnvRef.
	@param value Is the new element to add.
	@return The position of the new item
	*/
	public int addResourceEnvRef(ResourceEnvRef value)
	{
		int positionOfNewItem = this.addValue("ResourceEnvRef", value);
		return positionOfNewItem;
	}

	/**
	Remove element from resourceEnvRef if found.
	@param value is the item to remove.
	@return The postion of the item if found, -1 if not found.
	*/
	public int removeResourceEnvRef(ResourceEnvRef value)
	{
		return this.removeValue("ResourceEnvRef", value);
	}


	// Setting the value of a child bean's property

	/** Setter for resourceRef */
	public void setResourceRef(int index, ResourceRef value)
	{
		this.setValue("ResourceRef", index, value);
	}

	/** Getter for resourceRef */
	public ResourceRef getResourceRef(int index)
	{
		return (ResourceRef) this.getValue("ResourceRef", index);
	}

	/** Return the number of resourceRef */
	public int sizeResourceRef()
	{
		return this.size("ResourceRef");
	}

	/** Setter for resourceRef */
	public void setResourceRef(ResourceRef[] value)
	{
		this.setValue("ResourceRef", value);
	}

	/** Getter for resourceRef */
	public ResourceRef[] getResourceRef()
	{
		return (ResourceRef[]) this.getValues("ResourceRef");
	}

	/**
	Add element to resourceRef.
	@param value Is the new element to add.
	@return The position of the new item
	*/
	public int addResourceRef(ResourceRef value)
	{
		int positionOfNewItem = this.addValue("ResourceRef", value);
		return positionOfNewItem;
	}

	/**
	Remove element from resourceRef if found.
	@param value is the item to remove.
	@return The postion of the item if found, -1 if not found.
	*/
	public int removeResourceRef(ResourceRef value)
	{
		return this.removeValue("ResourceRef", value);
	}


	// Setting the value of a child bean's property

	/** Setter for ejbRef */
	public void setEjbRef(int index, EjbRef value)
	{
		this.setValue("EjbRef", index, value);
	}

	/** Getter for ejbRef */
	public EjbRef getEjbRef(int index)
	{
		return (EjbRef) this.getValue("EjbRef", index);
	}

	/** Return the number of ejbRef */
	public int sizeEjbRef()
	{
		return this.size("EjbRef");
	}

	/** Setter for ejbRef */
	public void setEjbRef(EjbRef[] value)
	{
		this.setValue("EjbRef", value);
	}

	/** Getter for ejbRef */
	public EjbRef[] getEjbRef()
	{
		return (EjbRef[]) this.getValues("EjbRef");
	}

	/**
	Add element to ejbRef.
	@param value Is the new element to add.
	@return The position of the new item
	*/
	public int addEjbRef(EjbRef value)
	{
		int positionOfNewItem = this.addValue("EjbRef", value);
		return positionOfNewItem;
	}

	/**
	Remove element from ejbRef if found.
	@param value is the item to remove.
	@return The postion of the item if found, -1 if not found.
	*/
	public int removeEjbRef(EjbRef value)
	{
		return this.removeValue("EjbRef", value);
	}


	// Setting the value of a child bean's property

	/** Setter for cache */
	public void setCache(Cache value)
	{
		this.setValue("Cache", value);
	}

	/** Getter for cache */
	public Cache getCache()
	{
		return (Cache) this.getValue("Cache");
	}


	// Setting the value of a child bean's property

	/** Setter for myClassLoader */
	public void setMyClassLoader(MyClassLoader value)
	{
		this.setValue("MyClassLoader", value);
	}

	/** Getter for myClassLoader */
	public MyClassLoader getMyClassLoader()
	{
		return (MyClassLoader) this.getValue("MyClassLoader");
	}


	// Setting the value of a child bean's property

	/** Setter for jspConfig */
	public void setJspConfig(JspConfig value)
	{
		this.setValue("JspConfig", value);
	}

	/** Getter for jspConfig */
	public JspConfig getJspConfig()
	{
		return (JspConfig) this.getValue("JspConfig");
	}


	// Setting the value of a child bean's property

	/** Setter for localeCharsetInfo */
	public void setLocaleCharsetInfo(LocaleCharsetInfo value)
	{
		this.setValue("LocaleCharsetInfo", value);
	}

	/** Getter for localeCharsetInfo */
	public LocaleCharsetInfo getLocaleCharsetInfo()
	{
		return (LocaleCharsetInfo) this.getValue("LocaleCharsetInfo");
	}


	// Scalar accessor for parameterEncoding

	/**
	Scalar setter for parameterEncoding
	@param value the new scalar value
	*/
	public void setParameterEncoding(boolean value)
	{
		// The canonical Boolean constants are stored rather than new instances.
		this.setValue("ParameterEncoding", value ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	Scalar getter for parameterEncoding
	@return the scalar value, or the default when unset
	*/
	public boolean isParameterEncoding()
	{
		// An unset element falls back to the library's default scalar for this type instead of
		// returning null.
		Boolean ret = (Boolean) this.getValue("ParameterEncoding");
		if (ret == null)
			ret = (Boolean) Common.defaultScalarValue(Common.TYPE_BOOLEAN);
		return ret;
	}


	// form-hint-field attribute data

	/**
	* Setter for form-hint-field
	*/
	public void setParameterEncodingFormHintField(String value)
	{
		// The attribute needs an element to sit on, so an absent one is created as TRUE. Setting
		// this attribute therefore also makes isParameterEncoding() return true.
		if (this.size("ParameterEncoding") == 0)
			this.setValue("ParameterEncoding", java.lang.Boolean.TRUE);
		this.setAttributeValue("ParameterEncoding", "FormHintField", value); 
	}

	/**
	* Getter for form-hint-field
	*/
	public String getParameterEncodingFormHintField()
	{
		// Unlike the setter, this never creates the element; with no element it returns null.
		if (this.size("ParameterEncoding") == 0)
			return null;
		return getAttributeValue("ParameterEncoding", "FormHintField"); 
	}

	// default-charset attribute data

	/**
	* Setter for default-charset
	*/
	public void setParameterEncodingDefaultCharset(String value)
	{
		// Same rule as the form-hint-field setter: an absent element is created as TRUE first.
		if (this.size("ParameterEncoding") == 0)
			this.setValue("ParameterEncoding", java.lang.Boolean.TRUE);
		this.setAttributeValue("ParameterEncoding", "DefaultCharset", value); 
	}

	/**
	* Getter for default-charset
	*/
	public String getParameterEncodingDefaultCharset()
	{
		// Returns null, without creating anything, when the element is absent.
		if (this.size("ParameterEncoding") == 0)
			return null;
		return getAttributeValue("ParameterEncoding", "DefaultCharset"); 
	}

	// This attribute is an array, possibly empty

	/** Setter for property */
	public void setProperty2(int index, Property value)
	{
		this.setValue("Property2", index, value);
	}

	/** Getter for property */
	public Property getProperty2(int index)
	{
		return (Property) this.getValue("Property2", index);
	}

	/** Return the number of property */
	public int sizeProperty2()
	{
		return this.size("Property2");
	}

	/** Setter for property */
	public void setProperty2(Property[] value)
	{
		this.setValue("Property2", value);
	}

	/** Getter for property */
	public Property[] getProperty2()
	{
		return (Property[]) this.getValues("Property2");
	}

	/**
	Add element to property.
	@param value Is the new element to add.
	@return The position of the new item
	*/
	public int addProperty2(Property value)
	{
		int positionOfNewItem = this.addValue("Property2", value);
		return positionOfNewItem;
	}

	/**
	Remove element from property if found.
	@param value is the item to remove.
	@return The postion of the item if found, -1 if not found.
	*/
	public int removeProperty2(Property value)
	{
		return this.removeValue("Property2", value);
	}


	/**
	 * The new bean is not placed in this graph; pass it to the matching set or add method to
	 * include it.
	 */
	public SecurityRoleMapping newSecurityRoleMapping()
	{
		return new SecurityRoleMapping();
	}

	public Servlet newServlet()
	{
		return new Servlet();
	}

	public SessionConfig newSessionConfig()
	{
		return new SessionConfig();
	}

	public ResourceEnvRef newResourceEnvRef()
	{
		return new ResourceEnvRef();
	}

	public ResourceRef newResourceRef()
	{
		return new ResourceRef();
	}

	public EjbRef newEjbRef()
	{
		return new EjbRef();
	}

	public Cache newCache()
	{
		return new Cache();
	}

	public MyClassLoader newMyClassLoader()
	{
		return new MyClassLoader();
	}

	public JspConfig newJspConfig()
	{
		return new JspConfig();
	}

	public LocaleCharsetInfo newLocaleCharsetInfo()
	{
		return new LocaleCharsetInfo();
	}

	public Property newProperty()
	{
		return new Property();
	}

    
    public static void addComparator(BeanComparator c)
    {
		// Affects every graph created after the call, since all of them are handed this same
		// static list.
		SunWebApp.comparators.add(c);
	}

	public static void removeComparator(BeanComparator c)
    {
		SunWebApp.comparators.remove(c);
	}
	
	/**
	Create a SunWebApp graph from a DOM node
	@param doc DOM node containing SunWebApp
	*/
	public static SunWebApp createGraph(Node doc)
		throws Schema2BeansException
	{
		// Parsed documents are built with NO_DEFAULT_VALUES, unlike the no-argument constructor,
		// which passes USE_DEFAULT_VALUES.
		return new SunWebApp(doc, Common.NO_DEFAULT_VALUES);
	}
	
	/**
	Create a SunWebApp graph from an XML stream
	@param in input XML stream containing SunWebApp
	*/
	public static SunWebApp createGraph(InputStream in)
		throws Schema2BeansException
	{
		// Parsing does not validate unless the two-argument form asks for it.
		return createGraph(in, false);
	}

	/**
	Create a SunWebApp graph from an XML stream
	@param in input XML stream containing SunWebApp
	@param validate whether the XML is validated while parsing
	*/
	public static SunWebApp createGraph(InputStream in, boolean validate)
		throws Schema2BeansException
	{
		Document doc = GraphManager.createXmlDocument(in, validate);
		return createGraph(doc);
	}


	/**
	Create an empty, new, XML DOM tree.
	If the XML DOM is going to be used to create a SunWebApp,
	use the factory createGraph(Node) with a proper DOM tree.
	*/
	public static SunWebApp createGraph()
	{
		try {
			return new SunWebApp();
		}
		catch (Schema2BeansException e) {
			// The no-argument factory declares no checked exception, so a failure to create the
			// root surfaces as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Only recurses into the child beans; null entries in the arrays and absent single children
	 * are skipped, not reported.
	 */
	public void validate() throws ValidateException
	{
		boolean restrictionFailure = false;
		// Validating property securityRoleMapping
		for (int _index = 0; _index < this.sizeSecurityRoleMapping(); ++_index)
		{
			com.sun.web.tools.studio.config.web.SecurityRoleMapping element = this.getSecurityRoleMapping(_index);
			if (element != null)
				element.validate();
		}
		// Validating property servlet
		for (int _index = 0; _index < this.sizeServlet(); ++_index)
		{
			com.sun.web.tools.studio.config.web.Servlet element = this.getServlet(_index);
			if (element != null)
				element.validate();
		}
		// Validating property sessionConfig
		if (this.getSessionConfig() != null) {
			this.getSessionConfig().validate();
		}
		// Validating property resourceEnvRef
		for (int _index = 0; _index < this.sizeResourceEnvRef(); ++_index)
		{
			com.sun.web.tools.studio.config.web.ResourceEnvRef element = this.getResourceEnvRef(_index);
			if (element != null)
				element.validate();
		}
		// Validating property resourceRef
		for (int _index = 0; _index < this.sizeResourceRef(); ++_index)
		{
			com.sun.web.tools.studio.config.web.ResourceRef element = this.getResourceRef(_index);
			if (element != null)
				element.validate();
		}
		// Validating property ejbRef
		for (int _index = 0; _index < this.sizeEjbRef(); ++_index)
		{
			com.sun.web.tools.studio.config.web.EjbRef element = this.getEjbRef(_index);
			if (element != null)
				element.validate();
		}
		// Validating property cache
		if (this.getCache() != null) {
			this.getCache().validate();
		}
		// Validating property myClassLoader
		if (this.getMyClassLoader() != null) {
			this.getMyClassLoader().validate();
		}
		// Validating property jspConfig
		if (this.getJspConfig() != null) {
			this.getJspConfig().validate();
		}
		// Validating property localeCharsetInfo
		if (this.getLocaleCharsetInfo() != null) {
			this.getLocaleCharsetInfo().validate();
		}
		// Validating property property
		for (int _index = 0; _index < this.sizeProperty2(); ++_index)
		{
			com.sun.web.tools.studio.config.web.Property element = this.getProperty2(_index);
			if (element != null)
				element.validate();
		}
	}

	// Special serializer: the graph is written as its XML text.
	private void writeObject(ObjectOutputStream out) throws IOException 
	{ 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		write(baos);
		// toString() here and getBytes() in readObject both use the platform default charset, so
		// non-ASCII text reads back unchanged only when the writing and reading JVMs share that
		// charset.
		String xml = baos.toString();
		out.writeUTF(xml); 
	}
    
	private void readObject(ObjectInputStream in) 
					throws IOException, ClassNotFoundException 
	{ 
					
		try {
			// need to init comparators/version since not deserialized explicitly
			init(comparators, runtimeVersion);
			String strDocument = in.readUTF();
			ByteArrayInputStream bais = new ByteArrayInputStream(strDocument.getBytes());
			Document doc = GraphManager.createXmlDocument(bais, false);
			// This must run before initFromNode, because it creates the GraphManager that
			// initFromNode stores the document in. It repeats the order of the constructor chain
			// SunWebApp(Node, int) -> SunWebApp(int).
			this.initOptions(Common.NO_DEFAULT_VALUES);
			this.initFromNode(doc, Common.NO_DEFAULT_VALUES);
		} 
		catch (Schema2BeansException e) {
			// readObject may only throw IOException or ClassNotFoundException, so the checked
			// schema2beans exception is wrapped in an unchecked one.
			throw new RuntimeException(e);
		}
	}

	/**
	* Set schema location
	*/
	public void _setSchemaLocation(String location)
	{
		// We should have the attribute, but just in case
		if (beanProp().getAttrProp("xsi:schemaLocation", true) == null)
		{
			// create the namespace declaration
			createAttribute("xmlns:xsi", "xmlns:xsi", AttrProp.CDATA | AttrProp.IMPLIED,
				null, "http://www.w3.org/2001/XMLSchema-instance");
			setAttributeValue("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			// Create the schema location attribute
			createAttribute(
				"xsi:schemaLocation", "xsi:schemaLocation", 
				AttrProp.CDATA | AttrProp.IMPLIED,
				null, location);
		}
		// Runs in both cases, so an existing attribute is overwritten with location.
		setAttributeValue("xsi:schemaLocation", location);
	}

	/**
	* Get schema location
	*/
	public String _getSchemaLocation()
	{
		// We should have the attribute, but just in case
		if (beanProp().getAttrProp("xsi:schemaLocation", true) == null)
		{
			// create the namespace declaration
			createAttribute("xmlns:xsi", "xmlns:xsi", AttrProp.CDATA | AttrProp.IMPLIED,
				null, "http://www.w3.org/2001/XMLSchema-instance");
			setAttributeValue("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			// Initialize the "xsi:schemaLocation" attribute
			createAttribute(
				"xsi:schemaLocation", "xsi:schemaLocation", 
				AttrProp.CDATA | AttrProp.IMPLIED,
				null, (String)null);
		}
		return getAttributeValue("xsi:schemaLocation");
	}

	public void dump(StringBuffer str, String indent){
		str.append(indent);
		// The size is re-read on each pass, so the loop follows the current contents of the list.
		str.append("SecurityRoleMapping["+this.sizeSecurityRoleMapping()+"]");
		for (int i = 0; i < this.sizeSecurityRoleMapping(); i++) {
			str.append(indent+"\t");
			str.append("#"+i+":");
			BaseBean n = (BaseBean) this.getSecurityRoleMapping(i);
			if (n != null)
				n.dump(str, indent+"\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes("SecurityRoleMapping", i, str, indent);
		}
		str.append(indent);
		str.append("Servlet["+this.sizeServlet()+"]");
		for (int i = 0; i < this.sizeServlet(); i++) {
			str.append(indent+"\t");
			str.append("#"+i+":");
			BaseBean n = (BaseBean) this.getServlet(i);
			if (n != null)
				n.dump(str, indent+"\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes("Servlet", i, str, indent);
		}
		str.append(indent);
		str.append("SessionConfig");
		// One variable n is reused for every child below. Single-valued children are dumped with
		// attribute index 0.
		BaseBean n = (BaseBean) this.getSessionConfig();
		if (n != null)
			n.dump(str, indent+"\t");
		else
			str.append(indent+"\tnull");
		this.dumpAttributes("SessionConfig", 0, str, indent);
		str.append(indent);
		str.append("ResourceEnvRef["+this.sizeResourceEnvRef()+"]");
		for (int i = 0; i < this.sizeResourceEnvRef(); i++) {
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (BaseBean) this.getResourceEnvRef(i);
			if (n != null)
				n.dump(str, indent+"\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes("ResourceEnvRef", i, str, indent);
		}
		str.append(indent);
		str.append("ResourceRef["+this.sizeResourceRef()+"]");
		for (int i = 0; i < this.sizeResourceRef(); i++) {
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (BaseBean) this.getResourceRef(i);
			if (n != null)
				n.dump(str, indent+"\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes("ResourceRef", i, str, indent);
		}
		str.append(indent);
		str.append("EjbRef["+this.sizeEjbRef()+"]");
		for (int i = 0; i < this.sizeEjbRef(); i++) {
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (BaseBean) this.getEjbRef(i);
			if (n != null)
				n.dump(str, indent+"\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes("EjbRef", i, str, indent);
		}
		str.append(indent);
		str.append("Cache");
		n = (BaseBean) this.getCache();
		if (n != null)
			n.dump(str, indent+"\t");
		else
			str.append(indent+"\tnull");
		this.dumpAttributes("Cache", 0, str, indent);
		str.append(indent);
		str.append("MyClassLoader");
		n = (BaseBean) this.getMyClassLoader();
		if (n != null)
			n.dump(str, indent+"\t");
		else
			str.append(indent+"\tnull");
		this.dumpAttributes("MyClassLoader", 0, str, indent);
		str.append(indent);
		str.append("JspConfig");
		n = (BaseBean) this.getJspConfig();
		if (n != null)
			n.dump(str, indent+"\t");
		else
			str.append(indent+"\tnull");
		this.dumpAttributes("JspConfig", 0, str, indent);
		str.append(indent);
		str.append("LocaleCharsetInfo");
		n = (BaseBean) this.getLocaleCharsetInfo();
		if (n != null)
			n.dump(str, indent+"\t");
		else
			str.append(indent+"\tnull");
			this.dumpAttributes("LocaleCharsetInfo", 0, str, indent);
		str.append(indent);
		str.append("ParameterEncoding");
		str.append(indent+"\t");
		str.append((this.isParameterEncoding()? "true":"false"));
			this.dumpAttributes("ParameterEncoding", 0, str, indent);
		str.append(indent);
		str.append("Property2["+this.sizeProperty2()+"]");
		for (int i = 0; i < this.sizeProperty2(); i++) {
			str.append(indent+"\t");
			str.append("#"+i+":");
			n = (BaseBean) this.getProperty2(i);
			if (n != null)
				n.dump(str, indent+"\t");
			else
				str.append(indent+"\tnull");
			this.dumpAttributes("Property2", i, str, indent);
		}
	}
	public String dumpBeanNode(){
		StringBuffer str = new StringBuffer();
		str.append("SunWebApp\n");
		// The "\n  " indent starts each entry on a new line, and nested levels add a tab to it.
		this.dump(str, "\n  ");
		return str.toString();
	}

    }
