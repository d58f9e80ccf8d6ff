/*
 * Exposes a managed object's attributes as NetBeans node properties. updateSheet reads the
 * attribute descriptions and then all of their values in a single getAttributes call, and adds one
 * AttributeProperty per description to the sheet's properties set. A Boolean attribute stays a
 * Boolean; every other value is held as its toString() text. Writing a property sends it to the
 * server first, keeps the new value locally only if the server accepted it, and then notifies
 * PropChanger listeners.
 */
package com.sun.web.tools.studio.nodes;

import java.lang.reflect.InvocationTargetException;
import java.rmi.ServerException;
import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;
import javax.management.j2ee.Management;

import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;

/**
 * Cookie of a node that stands for a managed object; its attributes are shown as the node's
 * properties.
 */
public class ManagedObject implements Node.Cookie {
    private Management mgmt;
    private ObjectName objectName;

    public ManagedObject(Management mgmt, ObjectName objectName) {
        this.mgmt = mgmt;
        this.objectName = objectName;
    }

    /**
     * Fills the sheet's properties set with the attributes of the managed object, read at once;
     * writable ones write back through Management. ServerException when they cannot be read.
     */
    public void updateSheet(Sheet sheet) throws ServerException {
        MBeanAttributeInfo[] infos;
        AttributeList values;
        try {
            infos = mgmt.getMBeanInfo(objectName).getAttributes();
            String[] names = new String[infos.length];
            for (int i = 0; i < infos.length; i++)
                names[i] = infos[i].getName();
            // getAttributes may return fewer attributes than were asked for; any that are missing
            // are shown with a null value.
            values = mgmt.getAttributes(objectName, names);
        } catch (Exception e) {
            throw new ServerException("Cannot read " + objectName, e);
        }
        Sheet.Set props = sheet.get(Sheet.PROPERTIES);
        // A sheet that lacks the standard properties set is given a new one, so the loop below
        // always has a set to fill.
        if (props == null) {
            props = Sheet.createPropertiesSet();
            sheet.put(props);
        }
        for (int i = 0; i < infos.length; i++) {
            Object value = null;
            // Values are matched to descriptions by name, not by position; if a name appears
            // twice, the last value wins.
            for (Iterator it = values.iterator(); it.hasNext(); ) {
                Attribute a = (Attribute) it.next();
                if (a.getName().equals(infos[i].getName()))
                    value = a.getValue();
            }
            props.put(new AttributeProperty(infos[i], value));
        }
    }

    /**
     * One attribute: a Boolean, or else shown and written as text.
     */
    private class AttributeProperty extends PropertySupport {
        private Object value;

        AttributeProperty(MBeanAttributeInfo info, Object value) {
            // The property's type is Boolean only when the MBean type name is exactly
            // java.lang.Boolean; a primitive boolean or any other type is edited as a String.
            super(info.getName(), Boolean.class.getName().equals(info.getType()) ? Boolean.class : String.class,
                    info.getName(), info.getDescription(), info.isReadable(), info.isWritable());
            // Example: an Integer 8080 becomes the text "8080", while Boolean.TRUE and null stay
            // as they are.
            this.value = value == null || value instanceof Boolean ? value : value.toString();
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object newValue) throws InvocationTargetException {
            try {
                // newValue is sent as given, so a text property reaches the server as a String
                // whatever the attribute's declared type.
                mgmt.setAttribute(objectName, new Attribute(getName(), newValue));
            } catch (Exception e) {
                throw new InvocationTargetException(e);
            }
            // This line is reached only after setAttribute succeeded; on failure the cause is
            // wrapped and the shown value is left unchanged.
            value = newValue;
            PropChanger.getDefault().fireChange();
        }
    }
}
