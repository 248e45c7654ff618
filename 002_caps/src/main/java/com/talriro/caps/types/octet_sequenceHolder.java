/*
 * Streamable holder that lets a byte array travel as an out or inout CORBA argument;
 * octet_sequenceHelper does all the reading and writing and supplies the TypeCode.
 */
package com.talriro.caps.types;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class octet_sequenceHolder implements Streamable
{
  public byte[] value;

  public octet_sequenceHolder()
  {
  }

  public octet_sequenceHolder(byte[] initial)
  {
    value = initial;
  }

  public void _read(InputStream istream)
  {
    // Replaces the reference with a newly read array rather than filling the old one.
    value = octet_sequenceHelper.read(istream);
  }

  public void _write(OutputStream ostream)
  {
    octet_sequenceHelper.write(ostream, value);
  }

  public TypeCode _type()
  {
    return octet_sequenceHelper.type();
  }

}
