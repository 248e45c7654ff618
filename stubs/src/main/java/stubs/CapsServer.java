/*
 * Stand-in for a CAPS server, which can't be had. It serves one object of the
 * given repository id under the object key "functions" on the given host and port
 * (the IOR that CORBAUtility.iiiocr builds reaches it), binds it in the Naming
 * Service under the application name when one is given, and answers the standard
 * operations (_is_a, _non_existent, ...); any other operation raises BAD_OPERATION.
 *
 * Usage: java stubs.CapsServer host port repositoryId [applicationName]
 */
package stubs;

import java.util.Properties;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ServerRequest;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.PortableServer.DynamicImplementation;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class CapsServer
{
    private final ORB orb;

    /**
     * Starts serving; the Naming Service is the ORB's initial reference NameService
     * (e.g. -DORBInitRef.NameService=corbaloc::127.0.0.1:N/NameService).
     */
    public CapsServer(String host, int port, final String repositoryId, String applicationName)
        throws Exception
    {
        Properties props = new Properties();
        props.putAll(System.getProperties());
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        props.setProperty("OAIAddr", host);
        props.setProperty("OAPort", String.valueOf(port));
        orb = ORB.init(new String[0], props);

        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        poa.the_POAManager().activate();
        org.omg.CORBA.Object functions = poa.servant_to_reference(new DynamicImplementation()
        {
            public String[] _all_interfaces(POA poa, byte[] objectId)
            {
                return new String[] { repositoryId };
            }

            public void invoke(ServerRequest request)
            {
                throw new BAD_OPERATION(request.operation());
            }
        });
        ((org.jacorb.orb.ORB) orb).addObjectKey("functions", functions);

        if (applicationName != null)
        {
            NamingContext nc = NamingContextHelper.narrow(orb.resolve_initial_references("NameService"));
            nc.rebind(new NameComponent[] { new NameComponent(applicationName, "") }, functions);
        }
    }

    /** serves until stopped */
    public void run()
    {
        orb.run();
    }

    /** stops serving */
    public void stop()
    {
        orb.shutdown(true);
    }

    public static void main(String[] args) throws Exception
    {
        new CapsServer(args[0], Integer.parseInt(args[1]), args[2], args.length > 3 ? args[3] : null).run();
    }
}
