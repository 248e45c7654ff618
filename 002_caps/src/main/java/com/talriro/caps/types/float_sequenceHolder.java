package com.talriro.caps.types;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * A ‘sequence<float>‘ is declared.
 */
final public class float_sequenceHolder implements Streamable
{
  /**
   * Internal float_sequence value
   */
  public float[] value;

  /**
   * Default constructor
   */
  public float_sequenceHolder()
  {
  }

  /**
   * Constructor with value initialisation
   * 
   * @param initial the initials value
   */
  public float_sequenceHolder(float[] initial)
  {
    // The array is stored as given, not copied.
    value = initial;
  }

  /**
   * Read float_sequence from a marshalled stream
   * 
   * @param istream the input stream
   */
  public void _read(InputStream istream)
  {
    // Replaces value with a new array.
    value = float_sequenceHelper.read(istream);
  }

  /**
   * Write float_sequence into a marshalled stream
   * 
   * @param ostream the output stream
   */
  public void _write(OutputStream ostream)
  {
    // value must not be null, because the helper reads its length.
    float_sequenceHelper.write(ostream, value);
  }

  /**
   * Return the float_sequence TypeCode
   * 
   * @return float_sequence TypeCode
   */
  public TypeCode _type()
  {
    return float_sequenceHelper.type();
  }

}
