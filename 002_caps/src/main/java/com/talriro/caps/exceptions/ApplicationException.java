/*
 * Defines a CORBA user exception that carries an error code, an application error, a level and
 * lines of text, all as public fields.
 */
package com.talriro.caps.exceptions;

import org.omg.CORBA.UserException;

final public class ApplicationException extends UserException
{
  public short errcod;
  public short aplerr;
  public short aplevel;
  public String[] aptext;

  public ApplicationException()
  {
  } // ctor

  public ApplicationException(short _errcod, short _aplerr, short _aplevel, String[] _aptext)
  {
    errcod = _errcod;
    aplerr = _aplerr;
    aplevel = _aplevel;
    aptext = _aptext;
  } // ctor

} // class ApplicationException
