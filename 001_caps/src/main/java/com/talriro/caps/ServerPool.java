/*
 * Keeps a pool of CORBA server entries, each AVAILABLE, BUSY or DEAD, and hands callers a narrowed
 * object from one AVAILABLE entry, which is then returned or marked dead. checkOut scans the
 * entries from a rotating start index and claims the first free one; it retries once a second
 * until the timeout passes or every entry is dead. call and call2 wrap checkOut, the caller's
 * function and checkIn, and decide from the system exception whether to mark the entry dead and
 * retry. One daemon watchdog is shared by all pools; every five seconds it marks overdue BUSY
 * entries DEAD and probes DEAD ones to revive them. Subclasses supply the repository id and the
 * narrowing.
 */
package com.talriro.caps;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.omg.CORBA.Any;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;

public abstract class ServerPool {
  /**
   * Entry states; ExceptionServerContext turns them into readable labels.
   */
  public static final int AVAILABLE = 1;
  public static final int BUSY = 2;
  public static final int DEAD = 3;

  private static final String DEFAULT_CAPS_OBJKEY = "functions";

  /**
   * checkOut only tests for SELECTION_ALWAYS_START_AT_FIRST, so this value and any other unknown
   * value give round robin. The field's default of 0 is round robin.
   */
  public static final int SELECTION_ROUND_ROBIN = 0;
  public static final int SELECTION_ALWAYS_START_AT_FIRST = 1;

  /**
   * Shared by every pool in the JVM and created lazily by the first constructor, under the class
   * lock.
   */
  private static WatchDogThread watchdog;
  // all servers
  private Vector<Entry> servers = new Vector<ServerPool.Entry>();
  private int selectionPolicy;
  /**
   * Offset where the next checkOut scan starts. For example, with 3 servers and a success at index
   * 2, the next scan starts at 0.
   */
  private int nextIdx; // use round robin policy as default
  /**
   * Key under which the watchdog stores this pool, assigned in WatchDogThread.addPool.
   */
  private Integer tmpId;

  /**
   * SimpleDateFormat is not thread-safe, so logStatic formats inside a lock on it. "hh" is a
   * 12-hour clock.
   */
  private static SimpleDateFormat time = new SimpleDateFormat("hh:mm:ss SSS ");

  private PrintStream output;
  private Logger logger;
  private static final Logger defaultLogger = Logger.getLogger(ServerPool.class);

  /**
   * Registers the pool with the watchdog, which keeps a reference to it until dispose is called.
   */
  protected ServerPool() {
    synchronized (ServerPool.class) {
      if (watchdog == null) {
        watchdog = new WatchDogThread();
        watchdog.setDaemon(true);
        watchdog.setName("ServerPoolWatchdog");
        watchdog.start();
      }
    }
    watchdog.addPool(this);
  }

  public final void setSelectionPolicy(int policy) {
    selectionPolicy = policy;
  }

  public final void addServerInstance(String host, short port) throws IllegalArgumentException {
    addServerInstance(host, port, DEFAULT_CAPS_OBJKEY);
  }

  /**
   * The entry's ior string is built from the subclass's repository id, the key, the host and the
   * port. Its display id is "host:port".
   */
  public final void addServerInstance(String host, short port, String objKey) throws IllegalArgumentException {
    Entry newEntry = new Entry(host, port, objKey, getRepositoryId());
    addServerInstance(newEntry);
  }

  /**
   * The given string serves as both the ior and the display id.
   */
  public final void addServerInstance(String ior) throws IllegalArgumentException {
    Entry newEntry = new Entry(ior);
    addServerInstance(newEntry);
  }

  /**
   * Duplicates are found by exact ior string equality under the servers lock, so two concurrent
   * adds of the same ior cannot both pass.
   */
  private final void addServerInstance(Entry newEntry) throws IllegalArgumentException {
    log("ServerPool: add server instance " + newEntry, Level.DEBUG);

    Entry e;
    synchronized (servers) {
      for (int i = 0; i < servers.size(); i++) {
        e = servers.get(i);
        if (e.checkForSameIor(newEntry))
          throw new IllegalArgumentException("entry already exists");
      }
      servers.add(newEntry);
    }

    log("ServerPool: added server instance " + newEntry, Level.DEBUG);

  }

  /**
   * timeOut is in seconds. It is the total time to wait for a free entry, the claimed entry's busy
   * deadline, and the CORBA request timeout.
   */
  protected final org.omg.CORBA.Object checkOut(int timeOut) throws PoolBusyTimeoutException, PoolDeadException {

    Entry e;

    String threadName = Thread.currentThread().getName();
    log("ServerPool: start checkOut, timeout = " + timeOut + ", thread name = " + threadName, Level.DEBUG);

    // test all servers on first run, sleep on next runs
    long endTime = new Date().getTime() + timeOut * 1000L;
    long now = 0;
    boolean allDead = false;
    boolean firstIteration = true;

    // try checkout cyclically
    do {
      if (!firstIteration) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ex) {
          // Keeps the interrupt flag and leaves the loop, so the exception thrown depends on the
          // previous pass's allDead.
          Thread.currentThread().interrupt();
          break;
        }
      } else
        firstIteration = false;

      // Only an entry seen BUSY clears this. A pool with only DEAD entries, or with no entries,
      // therefore fails at once with PoolDeadException.
      allDead = true;

      int idx = 0;
      // Read once per pass. With zero servers the loop below never runs, so the modulo never
      // divides by zero.
      int numServers = servers.size();

      for (int i = 0; i < numServers; i++) {
        // For example, with 4 servers and nextIdx 2, the scan order is 2, 3, 0, 1.
        idx = (i + nextIdx) % numServers;
        e = servers.get(idx);

        // The unsynchronized state read is only a quick filter. Entry.checkOut checks it again
        // under the entry lock, so only one thread can claim an entry.
        if (e.getState() == AVAILABLE) {
          synchronized (e) {
            org.omg.CORBA.Object corbaObjectNarrowed = e.checkOut(this, timeOut);
            if (corbaObjectNarrowed != null) {
              if (selectionPolicy == SELECTION_ALWAYS_START_AT_FIRST)
                nextIdx = 0;
              else
                nextIdx = (idx + 1) % numServers;

              log("checked out " + e, Level.INFO);

              log("ServerPool: checkOut successful (#" + idx + ") " + ", thread: " + threadName + ", instance: " + e,
                  Level.DEBUG);
              return corbaObjectNarrowed;
            }
          }
        }

        // Read again after the attempt, so an entry that another thread just claimed counts as
        // busy and keeps the wait going.
        if (e.getState() == BUSY)
          allDead = false;
      }

      now = new Date().getTime();
    } while (now < endTime && !allDead);

    log("ServerPool: checkOut not successful", Level.ERROR);
	// Both exceptions carry a snapshot of every entry, taken when the exception is built.
	if (allDead)
		throw new PoolDeadException("number of servers = " + servers.size(), createExceptionContext());
	else
      throw new PoolBusyTimeoutException("number of servers = " + servers.size(), createExceptionContext());


  }

  /**
   * Copies each entry's last exception, id, last state change and state at the moment of the call.
   */
  private ExceptionServerContext[] createExceptionContext() {
    if (servers == null || servers.size() == 0)
      return new ExceptionServerContext[0];

    Entry e;
    int ServerNum = servers.size();
    ExceptionServerContext[] arr = new ExceptionServerContext[ServerNum];
    for (int i=0; i<ServerNum; i++) {
      e = servers.get(i);
      arr[i] = e.createExceptionContext();
    }
    return arr;
  }

  /**
   * the corba object is an out of checkOut
   */
  protected final void checkIn(org.omg.CORBA.Object corbaObject) {
    // Finds the entry by reference equality with its narrowed object. A null object, or one this
    // pool did not hand out, is ignored.
    if (corbaObject == null)
      return;

    Entry e = null;
    for (int i = 0; i < servers.size(); i++) {
      e = servers.get(i);
      if (e.checkCorbaObject(corbaObject)) {
        log("ServerPool: checkIn (#" + i + ") " + e, Level.DEBUG);

        synchronized (e) {
          e.checkIn();
        }
        return;
      }
    }
  }

  // some exception was thrown when calling corbaObject
  protected void setDead(org.omg.CORBA.Object corbaObject, Throwable ex) {

    // Only BUSY entries can match, so an entry the watchdog has already marked dead is left as it
    // is.
    if (corbaObject == null)
      return;

    Entry e = null;
    for (int i = 0; i < servers.size(); i++) {
      e = servers.get(i);
      // A cheap skip; the state is checked again under the entry lock because the watchdog may
      // change it meanwhile.
      if (e.getState() != BUSY)
        continue;
      synchronized (e) {
        if (e.getState() == BUSY && e.checkCorbaObject(corbaObject)) {
          log("ServerPool: thread:" + Thread.currentThread().getName() + ", instance set to dead: " + e, Level.DEBUG);
          e.setDead(ex);
        } else
          continue;
        return;
      }
    }
  }

  /**
   * Any SystemException marks the entry dead and retries on another entry. The loop ends on
   * success, on a UserException, or when checkOut throws.
   */
  public final void call(IServerPoolCall functionCall, int timeOut) throws UserException,
      PoolBusyTimeoutException, PoolDeadException {

      call(functionCall, timeOut, false);
  }
    
  /**
   * Retries only TRANSIENT or COMM_FAILURE that did not complete. Any other system exception is
   * rethrown.
   */
  public final void call2(IServerPoolCall functionCall, int timeOut) throws UserException,
      PoolBusyTimeoutException, PoolDeadException, SystemException {

    call(functionCall, timeOut, true);
  }

    
    private final void call(IServerPoolCall functionCall, int timeOut, boolean throwSystemException) throws UserException,
      PoolBusyTimeoutException, PoolDeadException {
      boolean cont = true;
      boolean checkIn = true;
      while (cont) {
          org.omg.CORBA.Object obj = checkOut(timeOut);
          // Reset on each attempt. The finally block hands the entry back unless that attempt
          // marked it dead.
          checkIn = true;
          cont = false;
          try {
              // try to call the object
              functionCall.call(obj);
          } catch (SystemException ex) {
              log("ServerPool: exception occured, thread name = " +
                  Thread.currentThread().getName(), Level.DEBUG);
              
              ex.printStackTrace();
              cont = true;
              
              //when the flag 'throwSystemException' is set to false (as
              //performed in call()), the Exception is not thrown, the server
              //is set to dead and the call is retried
              if (!throwSystemException) {
                  setDead(obj, ex);
                  // The entry is not checked in, so it stays DEAD until a watchdog probe revives
                  // it.
                  checkIn = false;
              } else {
                  //When the flag is set, manage the Exception, i.e., call setDead()
                  //a possible action. Finally throws the Exception unless it
                  //is a retry-able TRANSIENT or COMM_FAILURE exception.
                  if ((ex instanceof TRANSIENT ||
                      ex instanceof COMM_FAILURE)
                      &&
                      ex.completed != CompletionStatus.COMPLETED_YES) {
                      setDead(obj, ex);
                      checkIn = false;
                  } else if (
                      ex instanceof TIMEOUT &&
                      ex.completed != CompletionStatus.COMPLETED_YES) {
                      
                      // A TIMEOUT that did not complete marks the entry dead but still reaches the
                      // caller.
                      setDead(obj, ex);
                      checkIn = false;
                      throw ex;
                  } else
                      throw ex;
              }
              
          } finally {
              // Also runs when a UserException or a rethrown exception leaves the loop, so those
              // entries go back to AVAILABLE.
              if (checkIn)
                  checkIn(obj);
          }
      }
  }
     


  /**
   * Objects still checked out afterwards match no entry, so a later checkIn or setDead on them
   * does nothing.
   */
  public void dispose() {
    watchdog.removePool(this);
    servers.clear();
  }

  public void setDebugOutput(PrintStream ps) {
    output = ps;
  }

  public void setLogger(org.apache.log4j.Logger log4jLogger) {
    logger = log4jLogger;
  }

  synchronized void log(String msg, Level level) {
    ServerPool.logStatic(msg, level, logger, output);
  }

  /**
   * Order of use: the given log4j logger, then the PrintStream with a timestamp, then the class's
   * default logger.
   */
  static void logStatic(String msg, org.apache.log4j.Level level, org.apache.log4j.Logger logger, PrintStream ps) {
    if (logger != null) {
      logger.log(level, msg);
      return;
    }

    if (ps != null) {
      String s;
      synchronized (time) {
        s = time.format(new Date()) + msg;
      }
      ps.println(s);
      return;
    }

    defaultLogger.log(level, msg);

  }

  protected abstract String getRepositoryId();

  protected abstract org.omg.CORBA.Object narrow(org.omg.CORBA.Object corbaObject);

  // package private functions for the watchdog
  void setId(Integer tmpId) {
    this.tmpId = tmpId;
  }

  public Integer getId() {
    return tmpId;
  }

  /**
   * Called from the watchdog thread. Each entry locks itself while its state changes.
   */
  final void checkServerStates() {
    Entry e;
    for (int i = 0; i < servers.size(); i++) {
      e = servers.get(i);
      e.checkState();
    }
  }

  // ------------------------------------------------------------------------------

  private static class WatchDogThread extends Thread {

    private int counter = 0;
    private Hashtable<Integer, ServerPool> pools = new Hashtable<Integer, ServerPool>();

    WatchDogThread() {
    }

    synchronized void addPool(ServerPool pool) {
      // Ids come from a counter that only grows, so ids stay unique while the watchdog lives.
      pool.setId(new Integer(counter++));
      pools.put(pool.getId(), pool);
    }

    void removePool(ServerPool pool) {
      pools.remove(pool.getId());
    }

    @Override
    public void run() {
      // Loops until the JVM exits; interrupts are swallowed, and the daemon flag keeps the thread
      // from blocking shutdown.
      for (;;) {
        ServerPool.logStatic(" Watchdog check", Level.DEBUG, null, null);

        Enumeration<ServerPool> poolList = pools.elements();
        ServerPool bsp = null;

        // iterate through each server pool and perform watchdog check
        while (poolList.hasMoreElements()) {
          bsp = poolList.nextElement();
          bsp.checkServerStates();
        }
        try {
          // With a five-second period, a BUSY entry can stay busy up to about five seconds past
          // its deadline before it is marked dead.
          Thread.sleep(5000);
        } catch (InterruptedException ex) {
        }
      }
    }
  }

  // ------------------------------------------------------------------------------

  class Entry {

    /**
     * Display id: "host:port" or the raw IOR string.
     */
    private String stringified;
    private String ior;
    private org.omg.CORBA.Object corbaObject;
    private org.omg.CORBA.Object corbaObjectNarrowed;
    private int state;
    /**
     * Absolute deadline in epoch milliseconds, set by setBusy and compared by checkState.
     */
    private long timeOutTime;
    private Throwable exception;

    private Date lastStateChange;

    Entry(String host, short port, String objKey, String repositoryId) {
      stringified = host + ":" + port;
      ior = CORBAUtility.iiiocr(repositoryId, objKey, host, port);

      state = AVAILABLE;
      lastStateChange = new Date();
    }

    // package private func's for the watchdog

    int getState() {
      return state;
    }

    void checkState() {
      long currTime = new Date().getTime();
      if (state == BUSY) {
        synchronized (this) {
          if (state == BUSY && timeOutTime < currTime) {
            log("set to dead (" + this + ")", Level.INFO);
            setDead(new Exception("Set dead by watchdog"));
          }
        }
      }

      if (state == DEAD) {
        synchronized (this) {
          try {
            // A reachable object reports false, so the entry goes back to AVAILABLE. A
            // SystemException leaves it DEAD until the next round.
            if (state == DEAD && !corbaObject._non_existent()) {
              log("set to alive (" + this + ")", Level.INFO);
              checkIn();
            }
          } catch (SystemException ex) {
            // server might be still down
            state = DEAD;
          }
        }
      }
    }

    /**
     * Resolves the ior once and caches the object. Each checkout then adds a relative round-trip
     * timeout policy, narrows the object through the pool and marks the entry busy.
     */
    org.omg.CORBA.Object checkOut(ServerPool pool, int timeOut) {
      if (state != AVAILABLE)
        return null;

      ORB orb = CORBAFactory.getInstance().getORB();

      if (corbaObject == null) {
        corbaObject = orb.string_to_object(ior);
      }

      if (corbaObject != null) {
        try {
          Any rrtPolicyAny = orb.create_any();
          // CORBA Messaging timeouts count in 100-nanosecond units, so seconds are multiplied by
          // 10^7. For example, 5 s becomes 50,000,000.
          rrtPolicyAny.insert_ulonglong(timeOut * 10000000L);
          Policy rrtPolicy = orb.create_policy(org.omg.Messaging.RELATIVE_RT_TIMEOUT_POLICY_TYPE.value, rrtPolicyAny);
          corbaObject = corbaObject._set_policy_override(new Policy[] { rrtPolicy }, SetOverrideType.ADD_OVERRIDE);
        } catch (PolicyError ex) {
          ex.printStackTrace();
        }
      }

      corbaObjectNarrowed = pool.narrow(corbaObject);

      // For example, timeOut 5 lets the watchdog mark the entry dead once it has been busy for
      // more than 5000 ms.
      setBusy(new Date().getTime() + timeOut * 1000L);
      return corbaObjectNarrowed;
    }

    boolean checkCorbaObject(org.omg.CORBA.Object obj) {
      // Reference identity with the last narrowed object this entry handed out.
      return corbaObjectNarrowed == obj;
    }

    ExceptionServerContext createExceptionContext() {
      return new ExceptionServerContext(exception, stringified, lastStateChange, state);
    }

    Entry(String iorString) {
      stringified = iorString;
      ior = iorString;

      state = AVAILABLE;
      lastStateChange = new Date();
    }

    // the check in and set out of functions are only called from inside
    // synchronized blocks

    void setBusy(long timeOut) {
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

    boolean checkForSameIor(Entry e) {

      return ior.equals(e.ior);
    }
  }

  /**
   * A snapshot of one entry's state, handed to callers inside the pool exceptions.
   */
  public static final class ExceptionServerContext {
    private Throwable exception;
    private String stringified;
    private Date lastStateChange;
    private String stateStr;
    private int state;

    ExceptionServerContext(Throwable ex, String id, Date time, int stateValue) {

      exception = ex;
      stringified = id;
      lastStateChange = time;
      state = stateValue;
      // Any value other than the three state constants is shown as "unknown".
      switch (stateValue) {
      case AVAILABLE:
        stateStr = "AVAILABLE";
        break;
      case BUSY:
        stateStr = "BUSY";
        break;
      case DEAD:
        stateStr = "DEAD";
        break;
      default:
        stateStr = "unknown";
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
