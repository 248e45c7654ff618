package com.talriro.caps.exceptions;

import com.talriro.caps.types.string_sequenceHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals ParentNotFoundException as its repository id followed by errcod, aplerr, aplevel and
 * aptext; all methods here share that layout.
 */
final public class ParentNotFoundExceptionHelper
{
  /**
   * Created lazily by type() and cached for later calls.
   */
  private static TypeCode typeCode_ = null;

  /**
   * Insert ParentNotFoundException into an any
   * 
   * @param any
   * @param that
   *          ParentNotFoundException value
   */
  public static void insert(Any any, ParentNotFoundException that)
  {
    OutputStream out = any.create_output_stream();
    write(out, that);
    // Reading the encoded stream back with type() gives the Any both its value and its TypeCode.
    any.read_value(out.create_input_stream(), type());
  }

  /**
   * Extract ParentNotFoundException from an any
   * 
   * @param any
   * @return ParentNotFoundException value
   */
  public static ParentNotFoundException extract(Any any)
  {
    // An Any of any other TypeCode raises BAD_OPERATION rather than being decoded.
    if (!any.type().equal(type()))
      throw new BAD_OPERATION();
    return read(any.create_input_stream());
  }

  /**
   * Return the ParentNotFoundException TypeCode
   * 
   * @return ParentNotFoundException TypeCode
   */
  public static TypeCode type()
  {
    if (typeCode_ == null)
    {
      // The default ORB serves only to build the TypeCode.
      ORB orb = ORB.init();
      // Keep this member order in step with write() and read().
      StructMember[] _members0 = new StructMember[4];
      TypeCode _tcOf_members0 = null;
      _tcOf_members0 = orb.get_primitive_tc(TCKind.tk_short);
      _members0[0] = new StructMember("errcod", _tcOf_members0, null);
      _tcOf_members0 = orb.get_primitive_tc(TCKind.tk_short);
      _members0[1] = new StructMember("aplerr", _tcOf_members0, null);
      _tcOf_members0 = orb.get_primitive_tc(TCKind.tk_short);
      _members0[2] = new StructMember("aplevel", _tcOf_members0, null);
      _tcOf_members0 = string_sequenceHelper.type();
      _members0[3] = new StructMember("aptext", _tcOf_members0, null);
      typeCode_ = orb
          .create_exception_tc(id(), "ParentNotFoundException", _members0);
    }
    return typeCode_;
  }

  /**
   * Return the ParentNotFoundException IDL ID
   * 
   * @return ParentNotFoundException IDL ID
   */
  public static String id()
  {
    return "IDL:com/talriro/caps/exceptions/ParentNotFoundException:1.0";
  }

  /**
   * Read ParentNotFoundException from a marshalled stream
   * 
   * @param istream
   *          the input stream
   * @return the readed ParentNotFoundException value
   */
  public static ParentNotFoundException read(InputStream istream)
  {
    // A mismatched repository id raises MARSHAL before any field is consumed.
    if (!(id().equals(istream.read_string())))
      throw new MARSHAL();
    ParentNotFoundException new_one = new ParentNotFoundException();

    new_one.errcod = istream.read_short();
    new_one.aplerr = istream.read_short();
    new_one.aplevel = istream.read_short();
    new_one.aptext = string_sequenceHelper.read(istream);
    return new_one;

  }

  /**
   * Write ParentNotFoundException into a marshalled stream
   * 
   * @param ostream
   *          the output stream
   * @param value ParentNotFoundException value
   */
  public static void write(OutputStream ostream, ParentNotFoundException value)
  {
    // The id is written first so read() can check it before the fields.
    ostream.write_string(id());
    ostream.write_short(value.errcod);
    ostream.write_short(value.aplerr);
    ostream.write_short(value.aplevel);
    string_sequenceHelper.write(ostream, value.aptext);
  }

}
