package com.talriro.caps;

import java.util.Vector;

/**
 * Functionality for handling object references in the COBRA CAPS package. 
 * The class containes static method iiiocr( type_id, objkey, host, port ) which 
 * returns an iiop ior object reference. type_id  specifies the of the interface 
 * (type) of the object. objkey is usually 'functions'. host  specifies the host 
 * on which the object lives. port  specifies the port number which is used on host 
 * for communication with the object.
 */
public class CORBAUtility {
		
	/**
	 * Add 0-value octets after the last octet so that the next value can start on a 
	 * suitable boundary. The mechanics is as follow: if the vector's size (not the 
	 * capacity) is not a mulitple of the argument, add enough 0-valued octets so that 
	 * the next octet that is added to the vector is on a multiple of itemsize.
	 * 
	 * @param itemsize char_size, short_size, long_size, Context.getPadSize(), clength.
	 * @param iorbuf octet sequence containing the ior. 
	 */
	private static void pad(int itemsize, Vector<Byte> iorbuf) {
	    // Alignment is counted from the start of this buffer. Example: size 5, itemsize 4 gives
	    // rest 1, so 3 zero octets are added.
	    int rest = iorbuf.size() % itemsize;
	    if( rest != 0 ){
			for(int i=0; i< itemsize-rest; i++){
			    iorbuf.add(new Byte((byte)0));
			}
		}
	}
	
	/**
	 * Store value as 4 consecutive octets immediately after the last octet in the
	 * vectors iorbuf. The octets are stored high to low, 3 2 1 0, regardless of
	 * the endianess of this program is run on or compiled for.
	 * 
	 * @param value long (32-bit) context length (clength), long (32-bit)
	 * content length (length), String length, Byte count, Profile count.
	 * @param iorbuf octet sequence containing the ior. 
	 */	
	private static void puti4(int value, Vector<Byte> iorbuf) {
		Integer myInteger;
		int help = value;
		
		// Example: 0x01020304 is stored as 01 02 03 04.
		help = ((value >> 24) & 0xFF);
		myInteger = new Integer(help);
		iorbuf.add(new Byte(myInteger.byteValue()));
		
		help = ((value >> 16) & 0xFF);
		myInteger = new Integer(help);
		iorbuf.add(new Byte(myInteger.byteValue()));
		
		help = ((value >> 8) & 0xFF);
		myInteger = new Integer(help);
		iorbuf.add(new Byte(myInteger.byteValue()));
		
		// byteValue keeps only the low 8 bits, so no mask is needed.
		help = value;
		myInteger = new Integer(help);
		iorbuf.add(new Byte(myInteger.byteValue()));		

	}
	
	/**
	 * Like puti4 above, but stores the value as a short (16-bit) value,
	 * high octet first.
	 * 
	 * @param value 16-bit data type, Major version, Minor version, Port Number
	 * @param iorbuf octet sequence containing the ior.
	 */ 
	private static void puti2(short value, Vector<Byte> iorbuf) {
		Integer myInteger;
		int help = value;
		
		// Ports above 32767 arrive as negative shorts; the mask still yields the right octet.
		// Example: 40000, held as -25536, gives 9C 40.
		help = ((value >> 8) & 0xFF);
		myInteger = new Integer(help);
		iorbuf.add(new Byte(myInteger.byteValue()));	
		
		help = value;
		myInteger = new Integer(help);
		iorbuf.add(new Byte(myInteger.byteValue()));
		
	}
	
	/**
	 * Builds the inner IIOP profile body of the IOR in the form of a vector of Bytes.
	 * 
	 * @param objkey String containing the objectkey.
	 * @param host String containing the host.
	 * @param port Number of the port on host.
	 * @return The vector with the Bytes.
	 */
	private static Vector<Byte> iiipcr(String objkey, String host, short port) {
		
		// The profile body is a separate encapsulation, so its padding is counted from its own
		// first octet.
		Vector<Byte> iiop_ior_buf = new Vector<Byte>(20);
		int myint;
		Byte myByte;
		byte[] mybytearray;

		// This byte-order flag must stay 0, because puti4 and puti2 always write high octet first.
		myByte = new Byte((byte)0);	// Endianess 0 = Big
		iiop_ior_buf.add(myByte);
		
		myByte = new Byte((byte)1);	// Major version = 1
		iiop_ior_buf.add(myByte);
		
		myByte = new Byte((byte)0);	// Minor version = 0
		iiop_ior_buf.add(myByte);

		// After three octets, one zero octet is added so the host length starts at offset 4.
		myint = 4; pad( myint, iiop_ior_buf );
		// The length includes the terminating zero octet.
		myint = host.length() + 1;
		puti4(myint, iiop_ior_buf);
		mybytearray = host.getBytes();
		for(int i=0; i<mybytearray.length; i++){
			iiop_ior_buf.add(new Byte(mybytearray[i]));
		}		
		iiop_ior_buf.add(new Byte((byte)0));	// add terminating 0-byte

		// The port must start on a 2-octet boundary.
		myint = 2; pad( myint, iiop_ior_buf );
		puti2(port, iiop_ior_buf);
		
		// object key
		myint = 4; pad( myint, iiop_ior_buf );
		// The object key carries no terminating zero; its length is the exact byte count.
		mybytearray = objkey.getBytes();
		myint = mybytearray.length;
		puti4(myint, iiop_ior_buf );
		for(int i=0; i<mybytearray.length; i++)
			iiop_ior_buf.add(new Byte(mybytearray[i]));

		return( iiop_ior_buf );
	}

	/**
	 * Builds the iiop ior object reference.
	 * 
	 * @param type_id specifies the of the interface (type) of the object.
	 * @param objkey usually 'functions'.
	 * @param host specifies the host on which the object lives.
	 * @param port specifies the port number which is used on host for communication 
	 * with the object.
	 * @return Returns the object reference which is sometimes also called stringfied 
	 * object reference or simply IOR, Interoperable Object reference. This IOR can 
	 * be used as an argument to the corresponding orb.string_to_object( ) method.
	 */
	public static String iiiocr(String type_id, String objkey, String host, short port) {
		Vector<Byte> iorbuf = null;
		Vector<Byte> iiop_ior_buf = null;
		String retval = null;
		int myint;
		Byte myByte;
		
		String hexstring = null;

		iorbuf = new Vector<Byte>(20);
		
		// Endianess 0 = Big
		myByte = new Byte((byte)0);
		iorbuf.add(myByte);
		
		// IOR type-id length
		myint = 4; pad( myint, iorbuf );	// type_id length
		// Example: a 9-character type id is written with length 10.
		myint = type_id.length() + 1; 	// 1 extra for the terminating 0-byte 
		puti4( myint, iorbuf );

		// IOR type-id
		byte[] mybytearray = type_id.getBytes();
		for(int i=0; i<mybytearray.length; i++)
			iorbuf.add(new Byte(mybytearray[i]));
		iorbuf.add(new Byte((byte)0));	// add terminating 0-byte

		// IIOP profile count and tag
		myint = 4; pad( myint, iorbuf );
		// Exactly one profile follows, and its tag 0 is written next.
		myint = 1; puti4( myint, iorbuf ); 	// Profile count set to 1
		myint = 0; puti4( myint, iorbuf );	// tag = TAG_INTERNET_IOP
		
		// IIOP profile body length
		myint = 4; pad( myint, iorbuf );
		
		// The body is built in its own buffer because its length has to be written before it.
		iiop_ior_buf = iiipcr(objkey, host, port);
		
		// length of the content of the profile in iiop_ior_buf
		myint = iiop_ior_buf.size(); 
		
		// insert profile body length
		puti4( myint, iorbuf );	
		
		// finally insert IIOP profile body
		for(int i=0; i<myint; i++)
			iorbuf.add(iiop_ior_buf.elementAt(i));
		
		// convert the data in iorbuf into an IOR string
		retval = "IOR:";
		// Each octet becomes two lowercase hex digits, high nibble first. Example: octet -1 gives
		// "ff". The result is "IOR:" plus 2 digits per octet.
		for(int i=0; i<iorbuf.size(); i++) {
			myByte = iorbuf.elementAt(i); 
			myint = myByte.intValue();
			
			int help = ((myint >> 4) & 0x0F);
			hexstring = Integer.toHexString(help);
			retval += hexstring;
			
			help = (myint & 0x0F);
			hexstring = Integer.toHexString(help);
			retval += hexstring;
		}

		return( retval );
	}
	
}
