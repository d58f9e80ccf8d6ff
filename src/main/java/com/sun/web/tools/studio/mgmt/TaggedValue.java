package com.sun.web.tools.studio.mgmt;

/**
 * Both lookups always return null.
 */
public class TaggedValue {
    public static TaggedValue getValue(String value) {
        return null;
    }
    
    public static TaggedValue[] getChoices() {
        return null;
    }
}
