package com.talriro.caps.exceptions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Carries a ParentNotFoundException through out and inout parameters.
 */
final public class ParentNotFoundExceptionHolder implements Streamable
{
  /**
   * Internal ParentNotFoundException value
   */
  public ParentNotFoundException value;

  /**
   * Default constructor
   */
  public ParentNotFoundExceptionHolder()
  {
  }

  /**
   * Constructor with value initialisation
   * 
   * @param initial the initials value
   */
  public ParentNotFoundExceptionHolder(ParentNotFoundException initial)
  {
    value = initial;
  }

  /**
   * Read ParentNotFoundException from a marshalled stream
   * 
   * @param istream the input stream
   */
  public void _read(InputStream istream)
  {
    // Replaces value with a freshly read object.
    value = ParentNotFoundExceptionHelper.read(istream);
  }

  /**
   * Write ParentNotFoundException into a marshalled stream
   * 
   * @param ostream the output stream
   */
  public void _write(OutputStream ostream)
  {
    // value must be set, because the helper reads its fields directly.
    ParentNotFoundExceptionHelper.write(ostream, value);
  }

  /**
   * Return the ParentNotFoundException TypeCode
   * 
   * @return ParentNotFoundException TypeCode
   */
  public TypeCode _type()
  {
    return ParentNotFoundExceptionHelper.type();
  }

}
