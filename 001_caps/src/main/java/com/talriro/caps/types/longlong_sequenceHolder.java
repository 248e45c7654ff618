/*
 * Holds a long array as an out or inout value and marshals it through longlong_sequenceHelper,
 * reading into value or writing it out.
 */
package com.talriro.caps.types;

import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class longlong_sequenceHolder implements org.omg.CORBA.portable.Streamable
{
    public long value[];

    public longlong_sequenceHolder()
    {
    }

    public longlong_sequenceHolder(long[] initial)
    {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type()
    {
        return longlong_sequenceHelper.type();
    }

    public void _read(InputStream in)
    {
        // This replaces the array reference rather than filling the existing one.
        value = longlong_sequenceHelper.read(in);
    }

    public void _write(OutputStream out)
    {
        longlong_sequenceHelper.write(out, value);
    }
}
