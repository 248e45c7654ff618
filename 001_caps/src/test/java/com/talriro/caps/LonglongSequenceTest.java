/*
 * Checks that a long array holding the minimum long, zero and a value above the 32-bit range comes
 * back unchanged both through an Any and through one holder's write read into a fresh holder.
 */
package com.talriro.caps;

import static org.junit.Assert.assertArrayEquals;

import com.talriro.caps.types.longlong_sequenceHelper;
import com.talriro.caps.types.longlong_sequenceHolder;

import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.OutputStream;

/**
 * The Helper and Holder of longlong_sequence.
 */
public class LonglongSequenceTest {

	@Test
	public void roundTripsThroughAnAnyAndAStream() {
		ORB orb = CORBAFactory.getInstance().getORB();
		// 1L << 40 needs more than 32 bits, so any narrowing to int while marshalling would fail
		// the comparison.
		long[] longlongs = { Long.MIN_VALUE, 0, 1L << 40 };
		Any any = orb.create_any();
		longlong_sequenceHelper.insert(any, longlongs);
		assertArrayEquals(longlongs, longlong_sequenceHelper.extract(any));
		OutputStream out = orb.create_output_stream();
		new longlong_sequenceHolder(longlongs)._write(out);
		longlong_sequenceHolder holder = new longlong_sequenceHolder();
		holder._read(out.create_input_stream());
		assertArrayEquals(longlongs, holder.value);
	}
}
