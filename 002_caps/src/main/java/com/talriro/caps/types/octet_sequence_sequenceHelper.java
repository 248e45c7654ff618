package com.talriro.caps.types;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * A ‘sequence<octet_sequence>‘ is declared.
 */
final public class octet_sequence_sequenceHelper
{
  /**
   * Made by the first call to type() and returned by every later one.
   */
  private static TypeCode typeCode_ = null;

  /**
   * Insert octet_sequence_sequence into an any
   * 
   * @param any
   * @param that
   *          octet_sequence_sequence value
   */
  public static void insert(Any any, byte[][] that)
  {
    OutputStream out = any.create_output_stream();
    write(out, that);
    // The value goes through a stream so the Any takes this alias TypeCode, which extract checks.
    any.read_value(out.create_input_stream(), type());
  }

  /**
   * Extract octet_sequence_sequence from an any
   * 
   * @param any
   * @return octet_sequence_sequence value
   */
  public static byte[][] extract(Any any)
  {
    if (!any.type().equal(type()))
      throw new BAD_OPERATION();
    return read(any.create_input_stream());
  }

  /**
   * Return the octet_sequence_sequence TypeCode
   * 
   * @return octet_sequence_sequence TypeCode
   */
  public static TypeCode type()
  {
    if (typeCode_ == null)
    {
      ORB orb = ORB.init();
      // The element type is octet_sequence's alias TypeCode, so the nesting appears in the
      // TypeCode as well as on the wire.
      typeCode_ = orb.create_alias_tc(id(), "octet_sequence_sequence", orb.create_sequence_tc(0,
          octet_sequenceHelper.type()));
    }
    return typeCode_;
  }

  /**
   * Return the octet_sequence_sequence IDL ID
   * 
   * @return octet_sequence_sequence IDL ID
   */
  public static String id()
  {
    return "IDL:com/talriro/caps/types/octet_sequence_sequence:1.0";
  }

  /**
   * Read octet_sequence_sequence from a marshalled stream
   * 
   * @param istream
   *          the input stream
   * @return the readed octet_sequence_sequence value
   */
  public static byte[][] read(InputStream istream)
  {
    byte[][] value = null;
    int _len0 = istream.read_ulong();
    // Only the outer array is made here; each inner one is read with its own count.
    // {{1,-1,0},{},{7}} is 3, then 3 and its bytes, then 0, then 1 and 7.
    value = new byte[_len0][];
    for (int _i0 = 0; _i0 < _len0; _i0++)
      value[_i0] = octet_sequenceHelper.read(istream);
    return value;
  }

  /**
   * Write octet_sequence_sequence into a marshalled stream
   * 
   * @param ostream
   *          the output stream
   * @param value octet_sequence_sequence value
   */
  public static void write(OutputStream ostream, byte[][] value)
  {
    int _len0 = value.length;
    // The outer count is written before the inner sequences, in the same order read expects.
    ostream.write_ulong(_len0);
    for (int _i0 = 0; _i0 < _len0; _i0++)
      octet_sequenceHelper.write(ostream, value[_i0]);
  }

}
