package com.talriro.caps.types;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * A ‘sequence<string>‘ is declared.
 */
final public class string_sequenceHolder implements Streamable
{
  /**
   * Internal string_sequence value
   */
  public String[] value;

  /**
   * Default constructor
   */
  public string_sequenceHolder()
  {
  }

  /**
   * Constructor with value initialisation
   * 
   * @param initial the initials value
   */
  public string_sequenceHolder(String[] initial)
  {
    // The array is stored as given, not copied.
    value = initial;
  }

  /**
   * Read string_sequence from a marshalled stream
   * 
   * @param istream the input stream
   */
  public void _read(InputStream istream)
  {
    // Replaces value with a newly read array rather than filling the old one.
    value = string_sequenceHelper.read(istream);
  }

  /**
   * Write string_sequence into a marshalled stream
   * 
   * @param ostream the output stream
   */
  public void _write(OutputStream ostream)
  {
    // Writes whatever array value currently holds.
    string_sequenceHelper.write(ostream, value);
  }

  /**
   * Return the string_sequence TypeCode
   * 
   * @return string_sequence TypeCode
   */
  public TypeCode _type()
  {
    return string_sequenceHelper.type();
  }

}
