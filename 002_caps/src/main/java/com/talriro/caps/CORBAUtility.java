package com.talriro.caps;

import java.util.Vector;

/**
 * Builds a stringified IOR by hand in big-endian CDR, so a client can reach a server by host and
 * port without a name service.
 */
public class CORBAUtility {

    // -------------------------------------------------------------------------

	private static void pad(int itemsize, Vector iorbuf) {
		int   rest;

		// Alignment is measured from the start of this vector. Example: 5 bytes with itemsize 4
		// get 3 zero bytes, giving 8.
		rest = iorbuf.size() % itemsize;
		if (rest != 0) {
		    // need to insert padding
		    for (int i = 0; i < itemsize - rest; i++) {
		        iorbuf.addElement(new Byte((byte)0));
		    }
		}
    }

	// -------------------------------------------------------------------------

	private static void puti4(int value, Vector iorbuf) {
		int     help;
		Integer myInteger;

		// Big-endian: 0x01020304 is written as 01 02 03 04, matching the byte-order flag 0 at the
		// start of each buffer.
		help = (value >> 24) & 0xff;
		myInteger = new Integer(help);
		iorbuf.addElement(new Byte(myInteger.byteValue()));
		        
		help = (value >> 16) & 0xff;
		myInteger = new Integer(help);
		iorbuf.addElement(new Byte(myInteger.byteValue()));

		help = (value >> 8) & 0xff;
		myInteger = new Integer(help);
		iorbuf.addElement(new Byte(myInteger.byteValue()));

		// byteValue keeps only the low 8 bits, so no mask is needed.
		help = value;
		myInteger = new Integer(help);
		iorbuf.addElement(new Byte(myInteger.byteValue()));            	    	    	    
    }

    // -------------------------------------------------------------------------

    private static void puti2(short value, Vector iorbuf) {
		int     help;
		Integer myInteger;
		// High byte first; port 8080 (0x1F90) becomes 1F 90. A port above 32767 arrives as a
		// negative short and yields the same two bytes.
		help = (value >> 8) & 0xff;
		myInteger = new Integer(help);
		iorbuf.addElement(new Byte(myInteger.byteValue()));
		help = value;
		myInteger = new Integer(help);
		iorbuf.addElement(new Byte(myInteger.byteValue()));
    }

    // -------------------------------------------------------------------------
    
    private static Vector iiipcr(String objkey, String host, short port) {
		Vector iiop_ior_buf = null;

		byte   mybytearray[];
		int    i = 0;
		int    myint = 0;
		Byte   myByte;

		// The profile body is its own encapsulation, so its alignment counts from its own first
		// byte. Example with host "h" and key "functions": 3 header bytes, pad to 4, length 2 up
		// to 8, "h" and NUL to 10, port to 12, key length to 16, key to 25 bytes.
		iiop_ior_buf = new Vector(20);

		// NO encapsulation (set encapsulation field to 0)
		myByte = new Byte((byte)0);  // 1-Byte field
		iiop_ior_buf.addElement(myByte);
		
		// Major version
		myByte = new Byte((byte)1);
		// IIOP version 1.0.
		iiop_ior_buf.addElement(myByte);
		
		// Minor version
		myByte = new Byte((byte)0);
		iiop_ior_buf.addElement(myByte);
	
		// ---------------------------------------------------------------------
		//  Hostname follows:
		//   First 4 bytes is the length of the string (including null byte)
		//   Bytes 5, ..., are the hostname string itself, terminated by null byte
		// ---------------------------------------------------------------------

		// Ensure that next item starts on 4-byte boundary
		myint = 4;
		pad(myint,iiop_ior_buf);
		
		// Hostname string (including terminating null byte) length
		myint = host.length() + 1;
		puti4(myint,iiop_ior_buf);
		
		// Hostname is next: need to change String to byte array
		mybytearray = host.getBytes();
		for (i = 0; i < mybytearray.length; i++) {
		    iiop_ior_buf.addElement(new Byte(mybytearray[i]));
		}
		// and don't forget the null byte at the end
		iiop_ior_buf.addElement(new Byte((byte)0));

		// ---------------------------------------------------------------------
		// Port number follows:
		//   First 2 bytes is the port number
		// ---------------------------------------------------------------------
		
		// Ensure that next item starts on 2-byte boundary
		myint = 2;
		pad(myint,iiop_ior_buf);

		// Add port number
		puti2(port,iiop_ior_buf);
		
		// ---------------------------------------------------------------------
		// object key follows:
		//   Bytes 1 ... 4 is the length of the object key
		//   subsequent bytes are the object key
		// ---------------------------------------------------------------------
		myint = 4;

		// Ensure that next item starts on 4-byte boundary
		pad(myint,iiop_ior_buf);

		// The key is an octet sequence: its length counts bytes and no NUL is added, unlike the
		// host string.
		mybytearray = objkey.getBytes();

		// Now add object key length
		myint = mybytearray.length;
		puti4(myint,iiop_ior_buf);
		
		// Now add object key
		for (i = 0; i < mybytearray.length; i++) {
		    iiop_ior_buf.addElement(new Byte(mybytearray[i]));
		}
		return iiop_ior_buf;
    }

    // -------------------------------------------------------------------------

    /**
     * Create an IOR corba object without CORBA SERVER.
     *
     * @param type_id Repo ID
     * @param objkey Object Key
     * @param host The host
     * @param port The port
     * @return The IOR Object
     */
	public static String iiiocr(String type_id, String objkey, String host, short port) {
		Vector iorbuf  = null;

		Vector iiop_ior_buf = null;
		byte   mybytearray[];
		int    i = 0;
		int    myint = 0;
		Byte   myByte;
		String retval = null;
		int    help;
		String hexstring = null;

		// Create vector 
		iorbuf = new Vector(20);
		// First, insert encapsulation (set to 0) - note this is needed for
		// an IOP::IOR
		myByte = new Byte((byte)0);
		// Byte-order flag 0 (big-endian); the following pad fills three more bytes to reach offset
		// 4.
		iorbuf.addElement(myByte);

		// Ensure that next item starts on 4-byte boundary
		myint = 4;
		pad(myint,iorbuf);

		// initialize file (vector) with the repository id
		myint = type_id.length() + 1; // add to length for terminating NULL
        // CDR strings count the terminating NUL, so "ab" is written with length 3.
        puti4(myint,iorbuf); // type string length

	    mybytearray = type_id.getBytes();
	    for (i = 0; i < mybytearray.length; i++) {
	        iorbuf.addElement(new Byte(mybytearray[i]));
	    }
	    iorbuf.addElement(new Byte((byte)0)); // NULL byte at end of the string	
	
		// Ensure that next item starts on 4-byte boundary
		myint = 4;
		pad(myint, iorbuf);
	
		//---------------------------------------------------------------------
		// Now add the tagged_profile_list information which goes something like:
		//---------------------------------------------------------------------
		// The first part of the IIOP Profile Body consists of the value of
		// IIOP version and a TAG_INTERNET_IOP profile id. This is the same for
		// all structures created here.
		//---------------------------------------------------------------------

		// We have only one IOP_PROFILE
		myint = 1;
		// Profile count; exactly one IIOP profile follows.
		puti4(myint, iorbuf);
		//---------------------------------------------------------------------
		// Then the IOP_PROFILE:
		//   first 4 bytes is the profile_id
		//   second 4 bytes is the length of the byte sequence to follow
		//   all the following bytes are the byte sequence
		//---------------------------------------------------------------------
		
		// TAG_INTERNET_IOP = 0, that is the profile id
		myint = 0;
		puti4(myint,iorbuf);
	
		// Ensure that next item starts on 4-byte boundary
		myint = 4;
		// Already aligned after two 4-byte values; kept as a guard.
		pad(myint,iorbuf);

		//---------------------------------------------------------------------
		// Now, because the byte sequence could be of any length and might
		// contain arbitrary data, I cannot know a priori how long it is. I need
		// to use another buffer (called iiop_ior_buf here) to construct the
		// byte sequence. When it is complete, I find out its length, add that
		// to the iorbuf vector, then transfer the data.
		//---------------------------------------------------------------------
		iiop_ior_buf = iiipcr(objkey,host,port);
		// Length of the whole profile body, e.g. 25 for the example in iiipcr; no padding is added
		// after it.
		myint = iiop_ior_buf.size();
		
		// add the length of the profile data byte sequence next (4 bytes)
		puti4(myint,iorbuf);
		
		// now copy the internet_ior data over to the iorbuf
		for (i = 0; i < myint; i++) {
		    iorbuf.addElement(iiop_ior_buf.elementAt(i));
		}
		retval = "IOR:";
		// Take the entries in the iorbuf vector and convert to a string
		for (i = 0; i < iorbuf.size(); i++) {
		    myByte = (Byte)iorbuf.elementAt(i);
		    myint = myByte.intValue();
		    // Two lowercase hex digits per byte, high nibble first. The masks strip sign
		    // extension, so (byte)0xAB gives "ab", not "ffffffab".
		    help = (myint >> 4) & 0x0f;
		    hexstring = Integer.toHexString(help);
		    retval = retval + hexstring;
		    help = (myint & 0x0f);
		    hexstring = Integer.toHexString(help);
	    	retval = retval + hexstring;
		}	
		return retval;
	}
}
