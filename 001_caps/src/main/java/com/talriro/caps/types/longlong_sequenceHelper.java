/*
 * Converts Java long arrays to and from a CORBA sequence of 64-bit integers. write sends the
 * element count as a 32-bit long followed by the elements, and read reverses this. insert and
 * extract route the same encoding through an Any's streams. type builds the alias TypeCode once
 * and caches it in a static field.
 */
package com.talriro.caps.types;

import java.util.Arrays;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class longlong_sequenceHelper
{
    private static TypeCode _type = null;

    private static final int READ_CHUNK = 4096;

    public static void insert(org.omg.CORBA.Any any, long[] s)
    {
        any.type(type());
        write(any.create_output_stream(), s);
    }

    public static long[] extract(org.omg.CORBA.Any any)
    {
        return read(any.create_input_stream());
    }

    public static TypeCode type()
    {
        if (_type == null)
        {
            // The bound 0 makes the aliased sequence unbounded.
            _type = ORB.init().create_alias_tc(id(), "longlong_sequence",
            	ORB.init().create_sequence_tc(0, ORB.init().get_primitive_tc(TCKind.tk_longlong)));
        }
        return _type;
    }

    public static String id()
    {
        return "IDL:com/talriro/caps/types/longlong_sequence:1.0";
    }

    public static long[] read(InputStream _in)
    {
    	int _len = _in.read_long();
        if (_len < 0)
        {
            throw new MARSHAL("Invalid sequence length: " + _len);
        }
        // The buffer starts at no more than READ_CHUNK elements and grows only as data is read, so
        // a large declared length is not allocated up front.
        long _result[] = new long[Math.min(_len, READ_CHUNK)];
        int _pos = 0;
        while (_pos < _len)
        {
            if (_pos == _result.length)
            {
                // Doubling is capped at _len, and 2L keeps the product from overflowing int; for
                // _len 10000 the sizes go 4096, 8192, 10000.
                _result = Arrays.copyOf(_result, (int) Math.min(_len, 2L * _result.length));
            }
            int _n = _result.length - _pos;
            _in.read_longlong_array(_result, _pos, _n);
            _pos += _n;
        }
        return _result;
    }

    public static void write(OutputStream _out, long[] _s)
    {
    	_out.write_long(_s.length);
        _out.write_longlong_array(_s, 0, _s.length);
    }
}
