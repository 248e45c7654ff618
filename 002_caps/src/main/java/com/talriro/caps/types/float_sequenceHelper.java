package com.talriro.caps.types;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * A ‘sequence<float>‘ is declared.
 */
final public class float_sequenceHelper
{
  /**
   * Built by the first call to type() and shared afterwards.
   */
  private static TypeCode typeCode_ = null;

  /**
   * Insert float_sequence into an any
   * 
   * @param any
   * @param that
   *          float_sequence value
   */
  public static void insert(Any any, float[] that)
  {
    OutputStream out = any.create_output_stream();
    write(out, that);
    // Reading back with type() sets the Any's value and TypeCode together.
    any.read_value(out.create_input_stream(), type());
  }

  /**
   * Extract float_sequence from an any
   * 
   * @param any
   * @return float_sequence value
   */
  public static float[] extract(Any any)
  {
    // A TypeCode mismatch raises BAD_OPERATION.
    if (!any.type().equal(type()))
      throw new BAD_OPERATION();
    return read(any.create_input_stream());
  }

  /**
   * Return the float_sequence TypeCode
   * 
   * @return float_sequence TypeCode
   */
  public static TypeCode type()
  {
    if (typeCode_ == null)
    {
      ORB orb = ORB.init();
      // Bound 0 makes the sequence unbounded. The alias carries the float_sequence id, and
      // extract() uses equal(), so an Any typed as the bare sequence does not match.
      typeCode_ = orb.create_alias_tc(id(), "float_sequence", orb.create_sequence_tc(0, orb
          .get_primitive_tc(TCKind.tk_float)));
    }
    return typeCode_;
  }

  /**
   * Return the float_sequence IDL ID
   * 
   * @return float_sequence IDL ID
   */
  public static String id()
  {
    return "IDL:com/talriro/caps/types/float_sequence:1.0";
  }

  /**
   * Read float_sequence from a marshalled stream
   * 
   * @param istream
   *          the input stream
   * @return the readed float_sequence value
   */
  public static float[] read(InputStream istream)
  {
    float[] value = null;
    // The count comes first; exactly that many floats follow. A count of 0 yields an empty array,
    // not null.
    int _len0 = istream.read_ulong();
    value = new float[_len0];
    istream.read_float_array(value, 0, _len0);
    return value;
  }

  /**
   * Write float_sequence into a marshalled stream
   * 
   * @param ostream
   *          the output stream
   * @param value float_sequence value
   */
  public static void write(OutputStream ostream, float[] value)
  {
    // A null array fails here with NullPointerException.
    int _len0 = value.length;
    ostream.write_ulong(_len0);
    ostream.write_float_array(value, 0, _len0);
  }

}
