/*
 * Round-trips every sequence type and two exception types through both an Any and a marshalled
 * stream, and checks the two failure paths of the Helpers. One shared ORB makes the Anys and
 * streams. stream() writes one Holder and reads a fresh Holder from the same bytes, so each value
 * passes through both the write code and the read code. The values include negatives, empty
 * elements and non-ASCII text, so sign, length and encoding are all exercised.
 */
package com.talriro.caps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talriro.caps.exceptions.InvalidParameterValueException;
import com.talriro.caps.exceptions.InvalidParameterValueExceptionHelper;
import com.talriro.caps.exceptions.InvalidParameterValueExceptionHolder;
import com.talriro.caps.exceptions.ParentNotFoundException;
import com.talriro.caps.exceptions.ParentNotFoundExceptionHelper;
import com.talriro.caps.exceptions.ParentNotFoundExceptionHolder;
import com.talriro.caps.types.*;

import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * The Helpers and Holders of the sequence and exception types.
 */
public class HelperTest {

	/**
	 * Static, so every test uses the same ORB from CORBAFactory; each test still creates its own
	 * Any and streams from it.
	 */
	private static final ORB orb = CORBAFactory.getInstance().getORB();

	/** writes a holder's value to a stream and reads it back into another holder */
	private static <T extends Streamable> T stream(Streamable from, T to) {
		OutputStream out = orb.create_output_stream();
		from._write(out);
		// The input stream is created from the output only after the write, so it sees every byte
		// the source holder wrote.
		to._read(out.create_input_stream());
		return to;
	}

	@Test
	public void sequencesRoundTripThroughAnAnyAndAStream() {
		// One Any is reused for every type, and each insert replaces its type code and value, so
		// each extract must follow its own insert.
		Any any = orb.create_any();
		double[] doubles = { 1.5, -2 };
		double_sequenceHelper.insert(any, doubles);
		// A delta of 0 demands exact equality, which 1.5 and -2 allow because both are exact in
		// binary.
		assertArrayEquals(doubles, double_sequenceHelper.extract(any), 0);
		assertArrayEquals(doubles, stream(new double_sequenceHolder(doubles), new double_sequenceHolder()).value, 0);
		float[] floats = { 1.5f, -2 };
		float_sequenceHelper.insert(any, floats);
		assertArrayEquals(floats, float_sequenceHelper.extract(any), 0);
		assertArrayEquals(floats, stream(new float_sequenceHolder(floats), new float_sequenceHolder()).value, 0);
		// IDL long maps to Java int; 70000 lies outside the short range, so narrowing to short
		// would show here.
		int[] longs = { 70000, -1 };
		long_sequenceHelper.insert(any, longs);
		assertArrayEquals(longs, long_sequenceHelper.extract(any));
		assertArrayEquals(longs, stream(new long_sequenceHolder(longs), new long_sequenceHolder()).value);
		// 300 does not fit in a byte, and -1 tests the sign.
		short[] shorts = { 300, -1 };
		short_sequenceHelper.insert(any, shorts);
		assertArrayEquals(shorts, short_sequenceHelper.extract(any));
		assertArrayEquals(shorts, stream(new short_sequenceHolder(shorts), new short_sequenceHolder()).value);
		byte[] octets = { 1, -1, 0 };
		octet_sequenceHelper.insert(any, octets);
		assertArrayEquals(octets, octet_sequenceHelper.extract(any));
		assertArrayEquals(octets, stream(new octet_sequenceHolder(octets), new octet_sequenceHolder()).value);
		// The middle element is empty. Each inner sequence is written with its own length, so a
		// length of zero must still read back as an empty array between its neighbours.
		byte[][] octetSequences = { octets, {}, { 7 } };
		octet_sequence_sequenceHelper.insert(any, octetSequences);
		// assertArrayEquals compares the nested byte arrays element by element, not by reference.
		assertArrayEquals(octetSequences, octet_sequence_sequenceHelper.extract(any));
		assertArrayEquals(octetSequences, stream(new octet_sequence_sequenceHolder(octetSequences), new octet_sequence_sequenceHolder()).value);
		// An empty string and letters outside ASCII test strings of length zero and the character
		// encoding.
		String[] strings = { "caps", "", "Grüße" };
		string_sequenceHelper.insert(any, strings);
		assertArrayEquals(strings, string_sequenceHelper.extract(any));
		assertArrayEquals(strings, stream(new string_sequenceHolder(strings), new string_sequenceHolder()).value);
	}

	/** an exception's members as text */
	private static String members(short errcod, short aplerr, short aplevel, String[] aptext) {
		// Joins the four members into one string, so one assertEquals checks them all.
		return errcod + " " + aplerr + " " + aplevel + " " + String.join("|", aptext);
	}

	@Test
	public void exceptionsRoundTripThroughAnAnyAndAStream() {
		Any any = orb.create_any();
		String[] text = { "not found", "in tree" };
		// The distinct codes 1 2 3, and 4 5 6 below, show that each field lands in its own slot
		// rather than a swapped one.
		ParentNotFoundException parent = new ParentNotFoundException((short) 1, (short) 2, (short) 3, text);
		ParentNotFoundExceptionHelper.insert(any, parent);
		ParentNotFoundException fromAny = ParentNotFoundExceptionHelper.extract(any);
		ParentNotFoundException fromStream = stream(new ParentNotFoundExceptionHolder(parent), new ParentNotFoundExceptionHolder()).value;
		assertEquals("1 2 3 not found|in tree", members(fromAny.errcod, fromAny.aplerr, fromAny.aplevel, fromAny.aptext));
		assertEquals("1 2 3 not found|in tree", members(fromStream.errcod, fromStream.aplerr, fromStream.aplevel, fromStream.aptext));

		InvalidParameterValueException invalid = new InvalidParameterValueException((short) 4, (short) 5, (short) 6, text);
		InvalidParameterValueExceptionHelper.insert(any, invalid);
		InvalidParameterValueException invalidFromAny = InvalidParameterValueExceptionHelper.extract(any);
		InvalidParameterValueException invalidFromStream = stream(new InvalidParameterValueExceptionHolder(invalid), new InvalidParameterValueExceptionHolder()).value;
		assertEquals("4 5 6 not found|in tree", members(invalidFromAny.errcod, invalidFromAny.aplerr, invalidFromAny.aplevel, invalidFromAny.aptext));
		assertEquals("4 5 6 not found|in tree", members(invalidFromStream.errcod, invalidFromStream.aplerr, invalidFromStream.aplevel, invalidFromStream.aptext));
	}

	@Test(expected = BAD_OPERATION.class)
	public void extractFromAnAnyOfAnotherTypeRaisesBadOperation() {
		Any any = orb.create_any();
		short_sequenceHelper.insert(any, new short[] { 1 });
		// The Any holds the short_sequence type code, and extract compares type codes before
		// reading, so it throws BAD_OPERATION.
		long_sequenceHelper.extract(any);
	}

	@Test(expected = MARSHAL.class)
	public void readingAnExceptionOfAnotherIdRaisesMarshal() {
		OutputStream out = orb.create_output_stream();
		ParentNotFoundExceptionHelper.write(out, new ParentNotFoundException((short) 1, (short) 2, (short) 3, new String[0]));
		// The stream holds a ParentNotFoundException, and reading it as the other exception type
		// must raise MARSHAL.
		InvalidParameterValueExceptionHelper.read(out.create_input_stream());
	}
}
