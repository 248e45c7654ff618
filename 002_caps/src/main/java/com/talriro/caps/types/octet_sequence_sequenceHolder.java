/*
 * Streamable holder that lets an array of byte arrays travel as an out or inout CORBA argument;
 * octet_sequence_sequenceHelper does all the marshalling and supplies the TypeCode.
 */
package com.talriro.caps.types;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class octet_sequence_sequenceHolder implements Streamable
{
  public byte[][] value;

  public octet_sequence_sequenceHolder()
  {
  }

  public octet_sequence_sequenceHolder(byte[][] initial)
  {
    // Keeps the caller's reference; nothing is copied.
    value = initial;
  }

  public void _read(InputStream istream)
  {
    value = octet_sequence_sequenceHelper.read(istream);
  }

  public void _write(OutputStream ostream)
  {
    octet_sequence_sequenceHelper.write(ostream, value);
  }

  public TypeCode _type()
  {
    return octet_sequence_sequenceHelper.type();
  }

}
