package com.talriro.caps.types;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * A ‘sequence<string>‘ is declared.
 */
final public class string_sequenceHelper
{
  /**
   * Made by the first call to type() and returned by every later one.
   */
  private static TypeCode typeCode_ = null;

  /**
   * Insert string_sequence into an any
   * 
   * @param any
   * @param that
   *          string_sequence value
   */
  public static void insert(Any any, String[] that)
  {
    // The value goes through a stream so the Any takes the alias TypeCode that extract checks.
    OutputStream out = any.create_output_stream();
    write(out, that);
    any.read_value(out.create_input_stream(), type());
  }

  /**
   * Extract string_sequence from an any
   * 
   * @param any
   * @return string_sequence value
   */
  public static String[] extract(Any any)
  {
    // An Any of any other TypeCode throws BAD_OPERATION.
    if (!any.type().equal(type()))
      throw new BAD_OPERATION();
    return read(any.create_input_stream());
  }

  /**
   * Return the string_sequence TypeCode
   * 
   * @return string_sequence TypeCode
   */
  public static TypeCode type()
  {
    if (typeCode_ == null)
    {
      ORB orb = ORB.init();
      // Bound 0 makes the sequence unbounded; each element is an unbounded IDL string.
      typeCode_ = orb.create_alias_tc(id(), "string_sequence", orb.create_sequence_tc(0, orb
          .get_primitive_tc(TCKind.tk_string)));
    }
    return typeCode_;
  }

  /**
   * Return the string_sequence IDL ID
   * 
   * @return string_sequence IDL ID
   */
  public static String id()
  {
    return "IDL:com/talriro/caps/types/string_sequence:1.0";
  }

  /**
   * Read string_sequence from a marshalled stream
   * 
   * @param istream
   *          the input stream
   * @return the readed string_sequence value
   */
  public static String[] read(InputStream istream)
  {
    String[] value = null;
    // The count comes first, then that many strings read one by one.
    int _len0 = istream.read_ulong();
    value = new String[_len0];
    for (int _i0 = 0; _i0 < _len0; _i0++)
      value[_i0] = istream.read_string();
    return value;
  }

  /**
   * Write string_sequence into a marshalled stream
   * 
   * @param ostream
   *          the output stream
   * @param value string_sequence value
   */
  public static void write(OutputStream ostream, String[] value)
  {
    int _len0 = value.length;
    // The count is written before the strings so read knows how many follow.
    ostream.write_ulong(_len0);
    for (int _i0 = 0; _i0 < _len0; _i0++)
      ostream.write_string(value[_i0]);
  }

}
