package com.talriro.caps.types;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * A ‘sequence<long>‘ is declared.
 */
final public class long_sequenceHelper
{
  /**
   * Made by the first call to type() and returned by every later one.
   */
  private static TypeCode typeCode_ = null;

  /**
   * Insert long_sequence into an any
   * 
   * @param any
   * @param that
   *          long_sequence value
   */
  public static void insert(Any any, int[] that)
  {
    // The value goes through a stream so the Any takes the alias TypeCode, which is the one
    // extract compares against.
    OutputStream out = any.create_output_stream();
    write(out, that);
    any.read_value(out.create_input_stream(), type());
  }

  /**
   * Extract long_sequence from an any
   * 
   * @param any
   * @return long_sequence value
   */
  public static int[] extract(Any any)
  {
    // Only an Any of exactly this alias is read; a short_sequence, for one, throws BAD_OPERATION.
    if (!any.type().equal(type()))
      throw new BAD_OPERATION();
    return read(any.create_input_stream());
  }

  /**
   * Return the long_sequence TypeCode
   * 
   * @return long_sequence TypeCode
   */
  public static TypeCode type()
  {
    if (typeCode_ == null)
    {
      ORB orb = ORB.init();
      // Bound 0 makes the sequence unbounded; IDL long is 32 bits, hence int[].
      typeCode_ = orb.create_alias_tc(id(), "long_sequence", orb.create_sequence_tc(0, orb
          .get_primitive_tc(TCKind.tk_long)));
    }
    return typeCode_;
  }

  /**
   * Return the long_sequence IDL ID
   * 
   * @return long_sequence IDL ID
   */
  public static String id()
  {
    return "IDL:com/talriro/caps/types/long_sequence:1.0";
  }

  /**
   * Read long_sequence from a marshalled stream
   * 
   * @param istream
   *          the input stream
   * @return the readed long_sequence value
   */
  public static int[] read(InputStream istream)
  {
    int[] value = null;
    // The element count comes first as an unsigned long, then the elements.
    int _len0 = istream.read_ulong();
    value = new int[_len0];
    istream.read_long_array(value, 0, _len0);
    return value;
  }

  /**
   * Write long_sequence into a marshalled stream
   * 
   * @param ostream
   *          the output stream
   * @param value long_sequence value
   */
  public static void write(OutputStream ostream, int[] value)
  {
    // A null array throws NullPointerException here, before anything is written.
    int _len0 = value.length;
    ostream.write_ulong(_len0);
    ostream.write_long_array(value, 0, _len0);
  }

}
