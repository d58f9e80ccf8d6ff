package com.sun.web.tools.studio.mgmt;

/**
 * Both lookups always return null.
 */
public class TaggedValue {
    private String tag;

    protected TaggedValue(String tag) {
        this.tag = tag;
    }

    public static TaggedValue getValue(String value) {
        return null;
    }
    
    public static TaggedValue[] getChoices() {
        return null;
    }

    /**
     * The choice whose tag equals value, ignoring case, or null.
     */
    protected static TaggedValue find(TaggedValue[] choices, String value) {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].tag.equalsIgnoreCase(value))
                return choices[i];
        }
        return null;
    }

    /**
     * The tag, as the admin server's forms take it.
     */
    public String toString() {
        return tag;
    }
}
