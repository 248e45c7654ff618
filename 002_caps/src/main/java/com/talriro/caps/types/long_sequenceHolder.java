package com.talriro.caps.types;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * A ‘sequence<long>‘ is declared.
 */
final public class long_sequenceHolder implements Streamable
{
  /**
   * Internal long_sequence value
   */
  public int[] value;

  /**
   * Default constructor
   */
  public long_sequenceHolder()
  {
  }

  /**
   * Constructor with value initialisation
   * 
   * @param initial the initials value
   */
  public long_sequenceHolder(int[] initial)
  {
    // IDL long is 32 bits, so the sequence maps to int[] rather than long[]. The array is stored
    // as given.
    value = initial;
  }

  /**
   * Read long_sequence from a marshalled stream
   * 
   * @param istream the input stream
   */
  public void _read(InputStream istream)
  {
    // Replaces value with a newly read array.
    value = long_sequenceHelper.read(istream);
  }

  /**
   * Write long_sequence into a marshalled stream
   * 
   * @param ostream the output stream
   */
  public void _write(OutputStream ostream)
  {
    // Writes whatever array value currently holds.
    long_sequenceHelper.write(ostream, value);
  }

  /**
   * Return the long_sequence TypeCode
   * 
   * @return long_sequence TypeCode
   */
  public TypeCode _type()
  {
    return long_sequenceHelper.type();
  }

}
