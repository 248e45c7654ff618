package com.talriro.caps;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;

/**
 * The server pool controls a pool of server objects. Clients can use objects as long as they are
 * available. Available, busy and dead are declared as states.
 * The periodically running watchdog will set a dead object to available again when it
 * can be reached over the network.
 * The watchdog sets a busy object to dead when its <code>timeOut</code> is reached.
 * You can use the methods {@link #call}, {@link #checkOut} and {@link #checkIn} for reaching objects
 * from the server pool.
 * If you want to change the policy for selecting the next server
 * use {@link #setSelectionPolicy}.
 * @see #setSelectionPolicy
 */
public abstract class ServerPool
{
  /** The object is available */
  public final static int AVAILABLE = 1;
  /** The object is used by a client */
  public final static int BUSY = 2;
  /** The object does not respond or has thrown a system exception */
  public final static int DEAD = 3;

  /** Constant to set selectionPolicy: next server is selected round robin */
  public final static int SELECTION_ROUND_ROBIN = 0;
  /** Constant to set selectionPolicy: next server is always started search with the first server entry */
  public final static int SELECTION_ALWAYS_START_AT_FIRST = 1;

  private static WatchDogThread watchdog = null;

  private Vector servers = new Vector();

  private int selectionPolicy;

  /**
   * index of the server to try first on the next checkOut
   */
  private int nextIdx;

  private Integer tmpId = null;

  private static SimpleDateFormat time = new SimpleDateFormat("hh:mm:ss SSS ");

  private PrintStream output;
  private Logger logger;

  /**
   * the default object key
   */
  private static final String DEFAULT_CAPS_OBJKEY = "functions";

  protected ServerPool() {
    
    // The watchdog is static and shared by all pools. The class lock ensures only one thread is
    // ever started.
    synchronized (ServerPool.class) {
      if (watchdog == null) {
        watchdog = new WatchDogThread();
        // As a daemon it does not keep the JVM alive after the other threads end.
        watchdog.setDaemon(true);
        watchdog.setName("ServerPoolWatchdog");
        watchdog.start();
      }
    }
    

    // Every pool registers with the single watchdog, which sweeps all registered pools.
    watchdog.addPool(this);
  }

  public final void setSelectionPolicy(int policy) {
    selectionPolicy = policy;
  }

  /**
   * Adds the server listening on the given host and port to the list.<br>
   * Such a tuple is converted to an IOR.
   * by calling {@link com.talriro.caps.CORBAUtility#iiiocr}.
   * @param host the host name or address
   * @param port the port on which the corba server object is running on that host
   * @throws IllegalArgumentException if the IOR already exists
   */
  public final void addServerInstance(String host, short port) throws IllegalArgumentException {
    addServerInstance(host, port, DEFAULT_CAPS_OBJKEY);
  }
  
  /**
   * Adds the server listening on the given host and port to the list.<br>
   * It also allows you to specify an object key.<br>
   * Such a tuple is converted to an IOR.
   * by calling {@link com.talriro.caps.CORBAUtility#iiiocr}.
   * @param host the host name or address
   * @param port the port on which the corba server object is running on that host
   * @param objKey the object key that identifies the object
   * @throws IllegalArgumentException if the IOR already exists
   */
  public final void addServerInstance(String host, short port, String objKey) throws IllegalArgumentException {

    Entry newEntry = new Entry(host, port, objKey, getRepositoryId());

    addServerInstance( newEntry );
  }

  /**
   * Adds the server with the given IOR to the list
   * @param ior the IOR itself as string
   * @throws IllegalArgumentException if the IOR already exists
   */
  public final void addServerInstance(String ior) throws IllegalArgumentException {

    Entry newEntry = new Entry(ior);

    addServerInstance( newEntry );
  }

  /**
   * Adds the given entry to the list
   * @param newEntry the entry to add
   * @throws IllegalArgumentException if the IOR already exists
   */
  private final void addServerInstance(Entry newEntry) throws IllegalArgumentException {

    log("ServerPool: add server instance " + newEntry, Level.DEBUG);

    synchronized (servers) {
      // The duplicate check and the add share one lock, so two concurrent adds of the same IOR
      // cannot both succeed. Duplicates are detected by exact IOR string equality.
      for (int i=0; i< servers.size(); i++) {
        Entry e = (Entry) servers.elementAt(i);
        if (e.ior.equals(newEntry.ior))
          throw new IllegalArgumentException("entry already exists");
      }
    
      servers.add(newEntry);
    }

    log("ServerPool: added server instance " + newEntry, Level.DEBUG);
  }

  /**
   * Checks out an available server object.
   * @param timeOut How long do you think your function call lasts (in seconds)
   * @return Corba object
   * @exception PoolBusyTimeoutException
   * @exception PoolDeadException
   */
  protected final org.omg.CORBA.Object checkOut(int timeOut) throws PoolBusyTimeoutException,
                                                                    PoolDeadException
  {
    String threadName = Thread.currentThread().getName();
    log("ServerPool: start checkOut, timeout = " + timeOut +
                ", thread name = " + threadName, Level.DEBUG);

    // The deadline is in milliseconds, so a timeOut of 30 seconds gives now + 30000. Once it
    // passes, the retry loop stops and PoolBusyTimeoutException is thrown.
    long endTime = new Date().getTime() + timeOut*1000L;
    long now = 0l;
    boolean allDead = false;

    Entry e = null;

    // if not at least one server is available (or not dead), retry search until timeOut is exceeded
    // or the thread is interrupted.

    boolean firstIteration = true;
    do {
      if (!firstIteration) {
        // wait a second before next try if not first iteration.
        try { Thread.sleep(1000); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); break; }
      }
      else {
        firstIteration = false;
      }

      allDead = true; // will be set to false if not all servers are dead

      int idx = 0;
      // With no servers the loop body never runs, so allDead stays true and PoolDeadException is
      // thrown without waiting.
      int numServers = servers.size();
      for (int i = 0; i < numServers; i++) {
        // we start always with the next possible server (round robin)
        idx = (i + nextIdx) % numServers;

        e = (Entry) servers.elementAt(idx);

        tryServer:
        if (e.state == AVAILABLE) {
          // we found a possible server, let's try to lock it

          synchronized (e) {

            // The state is read again under the lock because another thread may have taken this
            // entry between the unlocked check above and entering the lock.
            if (e.state != AVAILABLE)
              // this server is not unused anymore. let's check the next one
              break tryServer;
            
            org.omg.CORBA.ORB orb = CORBAFactory.getInstance().getORB();

            if (e.corbaObject == null) {
              // this object has not been lookup'd before
              e.corbaObject = orb.string_to_object(e.ior);
            }

            if (e.corbaObject != null) {

              // set relative round-trip timeout to "number of seconds defined by the calling client"

              try {
                org.omg.CORBA.Any rrtPolicyAny = orb.create_any();
                // timeout value is timeOut multiplied by 10^7
                rrtPolicyAny.insert_ulonglong( timeOut * 10000000L );
                org.omg.CORBA.Policy rrtPolicy = orb.create_policy(org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, rrtPolicyAny);
                
                // keep this version (with specific relative round-trip timeout set to "timeout") for re-use.
                e.corbaObject = e.corbaObject._set_policy_override(new org.omg.CORBA.Policy[] { rrtPolicy }, org.omg.CORBA.SetOverrideType.ADD_OVERRIDE);
              } 
              catch (PolicyError ex) {
                ex.printStackTrace();
              }
            }

            // narrow to specific type

            e.corbaObjectNarrowed = narrow(e.corbaObject);

            // next time the next object will be accessed (modulo selectionPolicy)

            if (selectionPolicy == SELECTION_ALWAYS_START_AT_FIRST)
              nextIdx = 0;
            else
              nextIdx = (idx + 1) % numServers;

            // The watchdog compares this deadline with the clock and sets the entry DEAD once it
            // has passed.
            e.setBusy( new Date().getTime() + timeOut*1000L );

            log("checked out " + e, Level.INFO);
            log("ServerPool: checkOut successful (#" + idx + ") "+ ", thread: " + threadName +
                         ", instance: " + e.stringified, Level.DEBUG);
            
            return e.corbaObjectNarrowed;
          }
        }
        // Only a BUSY entry keeps the search alive. If every entry is DEAD, the do-while ends
        // after one pass.
        if (e.state == BUSY) {
          // a busy server may become available again, so not all servers are dead
          allDead = false;
        }
      }

      now = new Date().getTime();
      
    } while (now < endTime && !allDead);

    log("ServerPool: checkOut not successful", Level.ERROR);

    // PoolDeadException means no entry was BUSY on the last pass. PoolBusyTimeoutException means
    // the deadline passed or the wait was interrupted while some entry was BUSY.
    if (allDead) {
      throw new PoolDeadException("number of servers = " + servers.size(), createExceptionContext());
    }
    else {
      throw new PoolBusyTimeoutException("number of servers = " + servers.size(), createExceptionContext());
    }
  }

  private ExceptionServerContext[] createExceptionContext() {
    // An empty pool yields an empty array rather than null.
    if (servers == null || servers.size() == 0) {
      return new ExceptionServerContext[0];
    }
    else {
      int ServerNum = servers.size();

      ExceptionServerContext[] arr = new ExceptionServerContext[ServerNum];

      for (int i = 0; i < ServerNum; i++) {
        Entry e = (Entry) servers.get(i);
        arr[i] = new ExceptionServerContext(e.exception, e.stringified, e.lastStateChange, e.state);
      }
      return arr;
    }
  }

  /**
   * Brings an object back as AVAILABLE
   * @param corbaObject The object you want back as AVAILABLE
   */
  protected final void checkIn(org.omg.CORBA.Object corbaObject) {
    if (corbaObject == null)
      return; // nothing to check in

    Entry e = null;
    for (int i=0; i < servers.size(); i++) {
      e = (Entry) servers.elementAt(i);
      // Matching is by reference, not by equals. A reference not handed out by checkOut is
      // ignored.
      if (e.corbaObjectNarrowed == corbaObject) {
        log("ServerPool: checkIn (#" + i + ") " + e.stringified, Level.DEBUG);
        synchronized (e) {
          e.checkIn();
        }
        return;
      }
    }
  }

  /**
   * Sets an object to DEAD. It will not be used anymore
   * @param corbaObject The checked out object you want to set to DEAD
   * @param ex the exception that caused the object to be set to DEAD
   */
  protected void setDead(org.omg.CORBA.Object corbaObject, Throwable ex) {
    if (corbaObject == null)
      return;

    Entry e = null;
    for (int i=0; i < servers.size(); i++) {
      e = (Entry) servers.elementAt(i);

      if (e.state == BUSY) {
        // we check only checked out instances
        synchronized (e) {
          // Only an entry that is still BUSY and holds this exact narrowed reference is marked.
          // Other BUSY entries are skipped.
          if (e.state != BUSY || e.corbaObjectNarrowed != corbaObject)
            // not for now
            continue;

          log("ServerPool: thread:" + Thread.currentThread().getName() +
                  ", instance set to dead: " +
                  e.stringified, Level.DEBUG);
          e.setDead(ex);
        }
        return;
      }
    }
  }

  /**
   * Calls a specific function within this pool. If an call causes an exception, another instance
   * will be used.
   * @see #call2
   */
  public final void call(IServerPoolCall functionCall, int timeOut) throws UserException,
                                                                           PoolBusyTimeoutException,
                                                                           PoolDeadException {
    call(functionCall, timeOut, false);
  }

  /**
   * Calls a specific function within this pool.
   * If the call throws a TRANSIENT or COMM_FAILURE system exception that did not complete,
   * the object will be set to dead and another one will be used.
   * If it throws a TIMEOUT that did not complete, the object will be set to dead and the
   * exception is thrown. Any other system exception is thrown as well.
   * @see #call
   */
  public final void call2(IServerPoolCall functionCall, int timeOut) throws UserException,
                                                                            PoolBusyTimeoutException,
                                                                            PoolDeadException,
																			SystemException {
    call(functionCall, timeOut, true);
  }

  private final void call(IServerPoolCall functionCall, int timeOut, boolean throwSystemException) throws UserException,
                                                                              PoolBusyTimeoutException,
                                                                              PoolDeadException {
    boolean cont = true;
    // checkIn is cleared whenever the instance was set DEAD. Otherwise the finally block would put
    // a dead instance back to AVAILABLE.
    boolean checkIn = true;

    while (cont) {
      org.omg.CORBA.Object obj = checkOut(timeOut);
      checkIn = true;

      cont = false;
      try {
        functionCall.call(obj);
      }
      catch (SystemException ex) {
        log("ServerPool: exception occured, thread name = " +
                    Thread.currentThread().getName(), Level.DEBUG);

        ex.printStackTrace();

		// In this mode every system exception marks the instance DEAD and the call is repeated on
		// another one. The loop ends only on success, a UserException, or when checkOut throws.
		if (!throwSystemException) {
	        // give up this instance and retry with another one
	        setDead(obj, ex);
	        cont = true;
	        checkIn = false;
		}
		else {
	        if ((ex instanceof TRANSIENT || ex instanceof COMM_FAILURE)
	            // the call did not complete
				&& ex.completed != CompletionStatus.COMPLETED_YES)
	        {
	            setDead(obj, ex);
	            cont = true;
	            checkIn = false;
	        } else if (ex instanceof TIMEOUT &&
	                ex.completed != CompletionStatus.COMPLETED_YES) {
	            // give up this instance and report the timeout
	            setDead(obj, ex);
	            checkIn = false;
	            // The instance stays DEAD and the TIMEOUT goes to the caller without a retry.
	            throw ex;
			} else {
				// Any other system exception is rethrown, and the finally block checks the
				// instance back in as AVAILABLE.
				throw ex;
			}
		}
      }
      finally {
        if (checkIn)
          checkIn(obj);
      }
    }
  }

  /**
   * Stops the watchdog and disposes all internally used objects
   */
  public void dispose() {
    // Only this pool is unregistered. The shared watchdog thread keeps running for the other
    // pools.
    watchdog.removePool(this);
    servers.removeAllElements();
  }

  /**
   * Sets the system out to log debug information
   */
  public void setDebugOutput(PrintStream ps) {
    output = ps;
  }

  /**
   * Sets a Logger to use
   */
  public void setLogger(Logger log4jLogger) {
    logger = log4jLogger;
  }

  /**
   * A configured Logger takes precedence. The PrintStream is used only when no Logger is set, and
   * with neither set nothing is written.
   */
  private synchronized void log(String msg, Level level) {
    if (logger != null) {
      logger.log(level, msg);
      return;
    }

    if (output != null) {
      // SimpleDateFormat is not thread-safe and this instance is shared by all pools, so
      // formatting is serialized on it.
      synchronized (time) {
        msg = time.format(new Date()) + msg;
      }
      output.println(msg);
    }
  }
  
  protected abstract String getRepositoryId();
  protected abstract org.omg.CORBA.Object narrow(org.omg.CORBA.Object corbaObj);

  // entry class 
  // ---------------------
  static class Entry {
    private String stringified;
    private String ior;
    private org.omg.CORBA.Object corbaObject;
    private org.omg.CORBA.Object corbaObjectNarrowed;

    // AVAILABLE, BUSY or DEAD
    private int state;

    // real time when the timeout will be,
    // used by the watchdog to set timed out busy instances to dead
    private long timeOutTime;

    // the exception
    // which caused this server instance to go dead
    private Throwable exception;

    // date of the last state change
    private Date lastStateChange;

    /**
     * Tries to generate an IOR by calling {@link CORBAUtility#iiiocr} with the given parameters.
     * Will not check if the IOR exists or can be reached.
     * The Entry is used from this pool and should not be used
     * without server pool
     */
    Entry(String host, short port, String objKey, String repositoryId) {
      // This host:port text is what logs and ExceptionServerContext report. IOR-based entries
      // report the IOR itself.
      stringified = host + ":" + port;
      ior = com.talriro.caps.CORBAUtility.iiiocr(repositoryId, objKey, host, port);
      state = AVAILABLE;
      lastStateChange = new Date();
    }

    Entry(String ior_) {
      stringified = ior_;
      ior = ior_;
      state = AVAILABLE;
      lastStateChange = new Date();
    }

    void setBusy (long timeOut) {
      state = BUSY;
      timeOutTime = timeOut;
      lastStateChange = new Date();
    }

    void setDead(Throwable ex) {
      exception = ex;
      state = DEAD;
      lastStateChange = new Date();
    }

    void checkIn() {
      state = AVAILABLE;
      lastStateChange = new Date();
    }

    public String toString() {
      return stringified;
    }
  }

  // Watchdog class
  // --------------
  private class WatchDogThread extends Thread
  {
    private int counter = 0;
    Hashtable pools = new Hashtable();

    synchronized void addPool(ServerPool pool) {
      // counter++ runs inside this synchronized method, so each pool gets a distinct key.
      pool.tmpId = new Integer(counter++);

      pools.put(pool.tmpId, pool);
    }

    void removePool(ServerPool pool) {
      pools.remove(pool.tmpId);
    }

    public void run() {
      while (true) {

        // WatchDogThread is an inner class, so its log calls go through the logger or output of
        // the pool that created it.
        log(" Watchdog check", Level.INFO);

        long currTime = new Date().getTime();

        Enumeration poolList = pools.elements();
        ServerPool bsp = null;
        Entry e = null;

        while (poolList.hasMoreElements()) {

          bsp = (ServerPool) poolList.nextElement();

          // checking for BUSY objects that are timed out

          for (int i = 0; i < bsp.servers.size(); i++) {
            e = (Entry) bsp.servers.elementAt(i);
            if (e.state == BUSY) {
              synchronized (e) {
                // Sweeps run every 5 seconds, so a BUSY entry may be marked DEAD up to about 5
                // seconds after its deadline.
                if (e.state == BUSY && e.timeOutTime < currTime) {
                  log("set to dead (" + e + ")", Level.INFO);

                  e.setDead(new Exception("Set dead by watchdog"));
                }
              }
            }
          }

          // checking if DEAD objects are in deed still dead.

          for (int i = 0; i < bsp.servers.size(); i++) {
            e = (Entry) bsp.servers.elementAt(i);

            if (e.state == DEAD) {
              synchronized (e) {
                try {
                  // A DEAD entry returns to AVAILABLE only if _non_existent answers false. A
                  // system exception leaves it DEAD.
                  if (e.state == DEAD && !e.corbaObject._non_existent()) {
                    log("set to alive (" + e + ")", Level.INFO);
                    e.checkIn();
                  }
                }
                catch (SystemException ex) {
                  // the corba object is still not reachable
                  e.state = DEAD;
                }
              }
            }
          }
        }

        // sleeping (!)

        try {
          // The interval between sweeps applies to all pools together. An interrupt only shortens
          // the current sleep.
          Thread.sleep(5*1000);
        }
        catch (InterruptedException ex) {
        }
      } // while
    } // run
  }

  // ExceptionServerContext class
  // ----------------------------
  public static final class ExceptionServerContext {

      /**
       * the exception
       * that caused this server instance to go DEAD
       */
      private Throwable exception;

      private String stringified;

      // date of the last state change
      private Date lastStateChange;

      // human readable state
      private String stateStr;

      // the state
      private int state;

      ExceptionServerContext(Throwable ex, String id, Date time, int state_) {

          exception = ex;

          stringified = id;

          lastStateChange = time;

          state = state_;

          // Any value other than the three state constants is reported as "unknown".
          switch (state_)
          {
              case BUSY:
                  stateStr = "BUSY";
                  break;

              case AVAILABLE:
                  stateStr = "AVAILABLE";
                  break;

              case DEAD:
                  stateStr = "DEAD";
                  break;

              default:
                  stateStr = "unknown";
                  break;
          }
      }

      public Throwable getException() {
          return exception;
      }

      public Date getLastChanged() {
          return lastStateChange;
      }

      public String getServerId() {
          return stringified;
      }

      public int getServerState() {
          return state;
      }

      public String toString() {
          StringBuffer sb = new StringBuffer();
          sb.append(" id: ").append(getServerId());
          sb.append(", state: ").append(stateStr);
          sb.append(", last changed: ").append(getLastChanged());
          sb.append(", exception: ").append(getException());
          return sb.toString();
      }
  }

}
