package com.talriro.caps.types;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * A ‘sequence<double>‘ is declared.
 */
final public class double_sequenceHelper
{
  /**
   * Built by the first call to type() and shared afterwards.
   */
  private static TypeCode typeCode_ = null;

  /**
   * Insert double_sequence into an any
   * 
   * @param any
   * @param that
   *          double_sequence value
   */
  public static void insert(Any any, double[] that)
  {
    OutputStream out = any.create_output_stream();
    write(out, that);
    // Reading back with type() sets the Any's value and TypeCode together.
    any.read_value(out.create_input_stream(), type());
  }

  /**
   * Extract double_sequence from an any
   * 
   * @param any
   * @return double_sequence value
   */
  public static double[] extract(Any any)
  {
    // A TypeCode mismatch raises BAD_OPERATION.
    if (!any.type().equal(type()))
      throw new BAD_OPERATION();
    return read(any.create_input_stream());
  }

  /**
   * Return the double_sequence TypeCode
   * 
   * @return double_sequence TypeCode
   */
  public static TypeCode type()
  {
    if (typeCode_ == null)
    {
      ORB orb = ORB.init();
      // Bound 0 makes the sequence unbounded. The alias carries the double_sequence id, and
      // extract() uses equal(), so an Any typed as the bare sequence does not match.
      typeCode_ = orb.create_alias_tc(id(), "double_sequence", orb.create_sequence_tc(0, orb
          .get_primitive_tc(TCKind.tk_double)));
    }
    return typeCode_;
  }

  /**
   * Return the double_sequence IDL ID
   * 
   * @return double_sequence IDL ID
   */
  public static String id()
  {
    return "IDL:com/talriro/caps/types/double_sequence:1.0";
  }

  /**
   * Read double_sequence from a marshalled stream
   * 
   * @param istream
   *          the input stream
   * @return the readed double_sequence value
   */
  public static double[] read(InputStream istream)
  {
    double[] value = null;
    // The element count comes first; exactly that many doubles follow. A count of 0 yields an
    // empty array, not null.
    int _len0 = istream.read_ulong();
    value = new double[_len0];
    istream.read_double_array(value, 0, _len0);
    return value;
  }

  /**
   * Write double_sequence into a marshalled stream
   * 
   * @param ostream
   *          the output stream
   * @param value double_sequence value
   */
  public static void write(OutputStream ostream, double[] value)
  {
    // A null array fails here with NullPointerException.
    int _len0 = value.length;
    ostream.write_ulong(_len0);
    ostream.write_double_array(value, 0, _len0);
  }

}
