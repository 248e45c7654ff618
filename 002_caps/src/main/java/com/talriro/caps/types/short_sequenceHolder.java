package com.talriro.caps.types;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * A ‘sequence<short>‘ is declared.
 */
final public class short_sequenceHolder implements Streamable
{
  /**
   * Internal short_sequence value
   */
  public short[] value;

  /**
   * Default constructor
   */
  public short_sequenceHolder()
  {
  }

  /**
   * Constructor with value initialisation
   * 
   * @param initial the initials value
   */
  public short_sequenceHolder(short[] initial)
  {
    // The array is stored as given, not copied.
    value = initial;
  }

  /**
   * Read short_sequence from a marshalled stream
   * 
   * @param istream the input stream
   */
  public void _read(InputStream istream)
  {
    // Replaces value with a new array.
    value = short_sequenceHelper.read(istream);
  }

  /**
   * Write short_sequence into a marshalled stream
   * 
   * @param ostream the output stream
   */
  public void _write(OutputStream ostream)
  {
    // value must not be null, because the helper reads its length.
    short_sequenceHelper.write(ostream, value);
  }

  /**
   * Return the short_sequence TypeCode
   * 
   * @return short_sequence TypeCode
   */
  public TypeCode _type()
  {
    return short_sequenceHelper.type();
  }

}
