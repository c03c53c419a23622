/*
 * A mutable pair of name and value strings with plain getters and setters.
 */
package com.symetia.data;

public final class NameValue
{
    String name;
    String value;

    public NameValue()
    {
        // Both parts start as empty strings, so the getters return non-null until a setter is
        // given null.
        name = new String();
        value = new String();
    }
    public final String getName()
    {
        return name;
    }

    public final void setName(final String value)
    {
        name = value;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue(final String value)
    {
        this.value = value;
    }
}
