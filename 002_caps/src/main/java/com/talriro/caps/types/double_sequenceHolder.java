package com.talriro.caps.types;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * A ‘sequence<double>‘ is declared.
 */
final public class double_sequenceHolder implements Streamable
{
  /**
   * Internal double_sequence value
   */
  public double[] value;

  /**
   * Default constructor
   */
  public double_sequenceHolder()
  {
  }

  /**
   * Constructor with value initialisation
   * 
   * @param initial the initials value
   */
  public double_sequenceHolder(double[] initial)
  {
    // The array is stored as given, not copied.
    value = initial;
  }

  /**
   * Read double_sequence from a marshalled stream
   * 
   * @param istream the input stream
   */
  public void _read(InputStream istream)
  {
    // Replaces value with a new array.
    value = double_sequenceHelper.read(istream);
  }

  /**
   * Write double_sequence into a marshalled stream
   * 
   * @param ostream the output stream
   */
  public void _write(OutputStream ostream)
  {
    // value must not be null, because the helper reads its length.
    double_sequenceHelper.write(ostream, value);
  }

  /**
   * Return the double_sequence TypeCode
   * 
   * @return double_sequence TypeCode
   */
  public TypeCode _type()
  {
    return double_sequenceHelper.type();
  }

}
