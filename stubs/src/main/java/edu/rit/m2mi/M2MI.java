/*
 * Stand-in for the M2MI library, which no package registry serves: only what the CRIME
 * publishers call, written from their calls.
 */
package edu.rit.m2mi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * Many-to-many invocation between the programs on this machine. A call on an omnihandle is
 * serialized into a UDP datagram and sent to every port of a range on one host; each program
 * listens on the first free port of that range and carries the call out on every object it
 * exported under the interface, the caller's own program included.
 *
 * Settings (system properties): m2mi.host, the host (default localhost); m2mi.port, the first
 * port (default 20600); m2mi.ports, how many ports, and so how many programs (default 8).
 */
public class M2MI {

    private static final String HOST = System.getProperty("m2mi.host", "localhost");
    private static final int PORT = Integer.getInteger("m2mi.port", 20600).intValue();
    private static final int PORTS = Integer.getInteger("m2mi.ports", 8).intValue();

    private static DatagramSocket itsSocket;
    private static final List itsExports = new ArrayList();

    /** One call on an omnihandle, as it travels. */
    private static class Invocation implements Serializable {
        String itsInterface;
        String itsMethod;
        Class[] itsParameterTypes;
        Object[] itsArguments;
    }

    /**
     * Takes the first free port of the range and starts carrying out the calls it receives.
     */
    public static synchronized void initialize() throws IOException {
        if (itsSocket != null)
            return;
        InetAddress theHost = InetAddress.getByName(HOST);
        for (int thePort = PORT; thePort < PORT + PORTS && itsSocket == null; thePort++) {
            try {
                itsSocket = new DatagramSocket(new InetSocketAddress(theHost, thePort));
            } catch (SocketException e) {
                // taken by another program
            }
        }
        if (itsSocket == null)
            throw new IOException("No free port in " + HOST + ":" + PORT + "+" + PORTS);
        Thread theReceiver = new Thread(M2MI::receive, "M2MI receiver");
        theReceiver.setDaemon(true);
        theReceiver.start();
    }

    /** Makes the object receive the calls made through omnihandles for the interface. */
    public static void export(Object theObject, Class theInterface) throws IOException {
        initialize();
        synchronized (itsExports) {
            itsExports.add(new Object[] { theInterface.getName(), theObject });
        }
    }

    /** @return a handle whose calls reach every object exported under the interface */
    public static Object getOmnihandle(final Class theInterface) throws IOException {
        initialize();
        return Proxy.newProxyInstance(theInterface.getClassLoader(), new Class[] { theInterface },
            new InvocationHandler() {
                public Object invoke(Object theProxy, Method theMethod, Object[] theArguments) {
                    if (theMethod.getDeclaringClass() == Object.class)
                        return theMethod.getName().equals("equals") ? Boolean.valueOf(theProxy == theArguments[0])
                            : theMethod.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(theProxy))
                            : "omnihandle for " + theInterface.getName();
                    Invocation theInvocation = new Invocation();
                    theInvocation.itsInterface = theInterface.getName();
                    theInvocation.itsMethod = theMethod.getName();
                    theInvocation.itsParameterTypes = theMethod.getParameterTypes();
                    theInvocation.itsArguments = theArguments;
                    send(theInvocation);
                    return null;
                }
            });
    }

    private static void send(Invocation theInvocation) {
        try {
            ByteArrayOutputStream theBytes = new ByteArrayOutputStream();
            ObjectOutputStream theOut = new ObjectOutputStream(theBytes);
            theOut.writeObject(theInvocation);
            theOut.close();
            byte[] theData = theBytes.toByteArray();
            InetAddress theHost = InetAddress.getByName(HOST);
            for (int thePort = PORT; thePort < PORT + PORTS; thePort++)
                itsSocket.send(new DatagramPacket(theData, theData.length, theHost, thePort));
        } catch (IOException e) {
            throw new InvocationException("Cannot send " + theInvocation.itsMethod + ": " + e.getMessage(), e);
        }
    }

    private static void receive() {
        byte[] theBuffer = new byte[65536];
        while (true) {
            try {
                DatagramPacket thePacket = new DatagramPacket(theBuffer, theBuffer.length);
                itsSocket.receive(thePacket);
                ObjectInputStream theIn = new ObjectInputStream(
                    new ByteArrayInputStream(thePacket.getData(), 0, thePacket.getLength()));
                Invocation theInvocation = (Invocation) theIn.readObject();
                Object[][] theTargets;
                synchronized (itsExports) {
                    theTargets = (Object[][]) itsExports.toArray(new Object[0][]);
                }
                for (int i = 0; i < theTargets.length; i++) {
                    if (!theTargets[i][0].equals(theInvocation.itsInterface))
                        continue;
                    Method theMethod = theTargets[i][1].getClass().getMethod(theInvocation.itsMethod,
                        theInvocation.itsParameterTypes);
                    theMethod.invoke(theTargets[i][1], theInvocation.itsArguments);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
