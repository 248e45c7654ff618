package com.talriro.caps.exceptions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Carries an InvalidParameterValueException through out and inout parameters.
 */
final public class InvalidParameterValueExceptionHolder implements Streamable
{
  /**
   * Internal InvalidParameterValueException value
   */
  public InvalidParameterValueException value;

  /**
   * Default constructor
   */
  public InvalidParameterValueExceptionHolder()
  {
  }

  /**
   * Constructor with value initialisation
   * 
   * @param initial the initials value
   */
  public InvalidParameterValueExceptionHolder(InvalidParameterValueException initial)
  {
    value = initial;
  }

  /**
   * Read InvalidParameterValueException from a marshalled stream
   * 
   * @param istream the input stream
   */
  public void _read(InputStream istream)
  {
    // Replaces value with a newly read object rather than filling in the old one.
    value = InvalidParameterValueExceptionHelper.read(istream);
  }

  /**
   * Write InvalidParameterValueException into a marshalled stream
   * 
   * @param ostream the output stream
   */
  public void _write(OutputStream ostream)
  {
    // value must be set, since the helper reads its fields directly.
    InvalidParameterValueExceptionHelper.write(ostream, value);
  }

  /**
   * Return the InvalidParameterValueException TypeCode
   * 
   * @return InvalidParameterValueException TypeCode
   */
  public TypeCode _type()
  {
    return InvalidParameterValueExceptionHelper.type();
  }

}
