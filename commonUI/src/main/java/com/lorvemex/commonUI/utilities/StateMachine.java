package com.lorvemex.commonUI.utilities;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * A state machine.
 * <p>
 * This is a very simple state machine, which can only handle machines
 * with simple rules describing state transitions.
 * <p>
 * Given:
 * <p><ul>
 * <li>A set of states which are described by elements of an enum type
 * {@code <ST>}
 * <li>A set of possible control events, which share a common base class
 * {@code <CT>}
 * <li>A <i>state transition table</i>, which specifies how the machine
 * changes state on receiving a particular control event in a particular
 * state
 * <li>An <i>initial state</i>
 * <li>One or more <i>final states</i>
 * </ul>
 * <p>
 * The state machine operates as follows:
 * <p><ul>
 * <li>Once {@link #start} has been called the state machine is in the
 * initial state, and is running in a separate thread.
 * <li>The state machine runs until the current state is equal to any one
 * of the final states or {@link #stop} has been called.
 * <li>Control events are posted to the running machine using
 * {@link #postControlEvent}.
 * <li>When a control event is sent to the state machine, the state
 * transition table is searched to find the single row which matches the
 * state and control event properties.
 * If no such transition is found, a warning is logged by the class logger
 * and the control event is discarded.
 * <li>If there is more than one transition table row matching the
 * state and control event properties, an error is logged by the class
 * logger and the last matching row is selected and acted on as
 * described below.
 * <li>When the row is found, the row's action is performed.
 * <li>If the row specifies a 'to state' different from the row's
 * 'from state', the Current State is set to the row's 'to state'.
 * <li>If the row specifies a 'to state' equal to the row's 'from
 * state', the current state property is unchanged.
 * <li>If the row defines a normal state transition, the rows type
 * property is equal to <i>Normal</i> indicating that the
 * <i>control event class</i> and <i>normal state transition guard</i>
 * properties are the row's control event class and guard property
 * respectively.
 * <li>If the row defines a special state transition, the rows type
 * property is not equal to <i>Normal</i>; its <i>control event class</i>
 * is {@code null} and its guard and action receive a {@code null}
 * control event.
 * <li>If the new current state is one of the final states, the
 * state machine thread terminates.
 * <li>The control event queue is infinite - it will grow without limit
 * as required.
 * <li>However, because only a single worker thread is consuming
 * control events, the machine may lock in a state if the logic is
 * not designed correctly.
 * <li>At this point the control event queue will continue to grow,
 * and eventually use all available memory.
 * </ul>
 * 
 * @param <ST>
 * 		The state type. Normally this will be an enum whose elements
 * 		represent the possible states of the state machine.
 * @param <CT>
 * 		The control event type. This type is intended to be a common
 * 		base class for all external events to which this state machine
 * 		implementation may react.
 */
public class StateMachine<ST extends Enum<?>, CT>
	{
	/*
	 * ===== CLASSES =====
	 */
	
	/**
	 * A row in the state machine's state transition table.
	 * <p>
	 * This class defines the actions to be taken when a control event
	 * is received by the state machine.
	 * <p>
	 * Important note: all state transition table row properties defined
	 * for the state machine are final and are set in the constructor.
	 * 
	 * @param <ST>
	 * 		See {@link StateMachine}.
	 * @param <CT>
	 * 		See {@link StateMachine}.
	 */
	public static class StateTransition<ST extends Enum<?>, CT>
		{
		/*
		 * ===== ENUMERATIONS =====
		 */
		
		/**
		 * The type of the state transition.
		 * The value of this enum determines which {@link StateTransition}
		 * type the instance implements.
		 */
		public static enum Type
			{
			/**
			 * The state transition implemented by the object is a
			 * normal state transition which occurs in response to
			 * a control event received by the machine.
			 * <p>
			 * This state transition causes the action
			 * {@link StateTransition#action(Object)} to be performed,
			 * setting the new state in the machine when {@code action}
			 * returns.
			 */
			NORMAL,
			/**
			 * The state transition implemented by the object is a
			 * 'state entry' state transition.
			 * This state transition is executed by the machine whenever
			 * a state is entered.
			 * <p>
			 * This state transition causes the action
			 * {@link StateTransition#action(Object)} to be performed,
			 * setting the new state in the machine when {@code action}
			 * returns.
			 */
			ENTRY
			};
			
		/*
		 * ===== FIELDS =====
		 */
		
		/**
		 * The type of the state transition.
		 * <p>
		 * This cannot be null.
		 */
		protected final Type	type;
		/**
		 * The state from which the row defines a state change.
		 * <p>
		 * This cannot be null.
		 */
		protected final ST		fromState;
		/**
		 * The control event class that causes the state change.
		 * If {@link #type} is equal to {@link Type#NORMAL} this field will be non-null.
		 */
		protected final Class<? extends CT> controlEventClass;
		/**
		 * The state to which the row defines a state change.
		 * <p>
		 * This cannot be null.
		 * <p>
		 * If equal to {@link #fromState}, then no state change is
		 * required.
		 */
		protected final ST		toState;
		
		/*
		 * ===== VIRTUAL PROTECTED METHODS =====
		 */
		
		/**
		 * @param controlEvent
		 * 		The control event, or {@code null} for a special state transition.
		 * 
		 * @return
		 * 		{@code true}  if the guard test passes.
		 * 		{@code false} if the guard test fails.
		 */
		protected boolean guard
				(
				CT controlEvent
				)
			{
			return (true); // Default implementation
			}
		
		/**
		 * @param controlEvent
		 * 		The normal state transition's control event.
		 */
		protected void action
				(
				CT controlEvent
				)
			{ /* VOID */ } // Default implementation
		
		/*
		 * ===== CONSTRUCTORS =====
		 */
		
		/**
		 * Create a new normal state transition object.
		 * 
		 * @param fromState
		 * 		The state from which the row defines a state change.
		 * @param controlEventClass
		 * 		The control event type that causes the state change.
		 * @param toState
		 * 		The state to which the row defines a state change.
		 * 
		 * @throws IllegalArgumentException
		 * 		If {@code fromState} is {@code null}.
		 * 		If {@code controlEventClass} is {@code null}.
		 * 		If {@code toState} is {@code null}.
		 */
		public StateTransition
				(
				ST fromState,
				Class<? extends CT> controlEventClass,
				ST toState
				)
			{
			Contract.ensureParameter(fromState != null, "fromState");
			Contract.ensureParameter(controlEventClass != null, "controlEventClass");
			Contract.ensureParameter(toState != null, "toState");
			this.type = Type.NORMAL;
			this.fromState = fromState;
			this.controlEventClass = controlEventClass;
			this.toState = toState;
			}
		
		/**
		 * Create a new special state transition object.
		 * 
		 * @param fromState
		 * 		The state from which the row defines a state change.
		 * @param type
		 * 		The type of the special state transition.
		 * @param toState
		 * 		The state to which the row defines a state change.
		 * 
		 * @throws IllegalArgumentException
		 * 		If {@code fromState} is {@code null}.
		 * 		If {@code type} is {@code null} or equal to {@link Type#NORMAL}.
		 * 		If {@code toState} is {@code null}.
		 */
		public StateTransition
				(
				ST fromState,
				Type type,
				ST toState
				)
			{
			Contract.ensureParameter(fromState != null, "fromState");
			Contract.ensureParameter(type != null && type != Type.NORMAL, "type");
			Contract.ensureParameter(toState != null, "toState");
			this.type = type;
			this.fromState = fromState;
			this.controlEventClass = null;
			this.toState = toState;
			}
		
		}
	
	/*
	 * ===== VIRTUAL PUBLIC CLASSES =====
	 */
	
	/**
	 * An interface for monitoring the internal events of a state machine.
	 * <p>
	 * This interface enables state machine clients to keep track of the purely
	 * internal actions related to a state machine, and in particular to keep track
	 * of state changes.
	 * <p>
	 * All methods by which state machine monitors are informed of monitor-related
	 * information are run in the state machine's worker thread - i.e. the one in which
	 * the state machine executes.
	 * 
	 * @param <ST>
	 * 		See {@link StateMachine}.
	 */
	public static interface Monitor<ST extends Enum<?>>
		{
		/**
		 * Notification that the state machine has started, and has moved to
		 * its initial state.
		 */
		public void stateMachineStarted ();
		
		/**
		 * Notification of a state change.
		 * 
		 * @param fromState
		 * 		The state from which the machine is leaving.
		 * @param toState
		 * 		The state to which the machine is moving.
		 */
		public void stateMachineStateChanged
				(
				ST fromState,
				ST toState
				);
		
		/**
		 * Notification that the state machine has stopped.
		 */
		public void stateMachineStopped ();
		}
	
	/*
	 * ===== PRIVATE CLASSES =====
	 */
	
	/**
	 * An internal class that defines information about a running machine timer.
	 * 
	 * @param <TT>
	 * 		The information type. This class is only instantiated with {@code TT}
	 * 		equal to the {@code CT} type parameter of the enclosing machine type.
	 */
	private final class TimerInfo<TT>
		{
		/**
		 * The boxed ID is kept so timer removal uses the same key object that was stored in the
		 * map.
		 */
		final Integer timerId; // Makes sure key objects are only allocated once
		/**
		 * The tick time is absolute wall clock time, so changing the system clock moves when
		 * timers fire.
		 */
		final long tickAt; // Based on System.currentTimeMillis()
		final TT timerEvent;
		
		TimerInfo
				(
				Integer timerId,
				long tickAt,
				TT timerEvent
				)
			{
			this.timerId = timerId;
			this.tickAt = tickAt;
			this.timerEvent = timerEvent;
			}
		}
	
	/**
	 * The thread of the state machine.
	 * <p>
	 * The 'worker' thread listens for control events, calling
	 * the state transition action and identifying state changes.
	 * The current state moves from the initial specified in the
	 * constructor to one of the final states defined.
	 * <p>
	 * Control events are processed one at a time, in the order
	 * in which they are taken from the control event queue.
	 */
	private final class WorkerThread extends Thread
		{
		/*
		 * ===== INSTANCE FIELDS =====
		 */
		
		/**
		 * Set by {@link StateMachine#stop} to request the worker thread to stop.
		 */
		private volatile boolean stopRequested = false;
		
		/*
		 * ===== CONSTRUCTORS =====
		 */
		
		/**
		 * Creates the new state machine worker thread.
		 * <p>
		 * The thread is created in the daemon state.
		 */
		WorkerThread ()
			{
			// As a daemon thread the worker does not keep the JVM alive after other threads
			// finish.
			this.setDaemon(true);
			}
		
		/*
		 * ===== Thread METHODS =====
		 */
		
		/**
		 * The worker thread's run method.
		 * This the entry point when the worker thread is created and started.
		 */
		@Override
		public void run ()
			{
			try
				{
				/* Notify monitors that the state machine has started */
				StateMachine.this.notifyStateMachineStarted();
				/* Perform any initial entry state transitions */
				boolean stateChange = true;
				// Entry transitions can chain: each one that changes state leads to a search for
				// the new state's entry transition, until one leaves the state unchanged or none
				// matches. Entry rows that cycle between states never end this loop.
				while (stateChange == true)
					{
					/* See if we can immediately enter the state */
					StateTransition<ST, CT> entryStateTransition = this.findSpecialStateTransition
						(
						StateMachine.this.currentState,
						StateTransition.Type.ENTRY
						);
					if (entryStateTransition != null)
						{
						/* Make the state transition */
						entryStateTransition.action(null);
						// The action runs before the state is updated, so inside the action the
						// current state is still fromState.
						stateChange = (entryStateTransition.fromState != entryStateTransition.toState);
						StateMachine.this.currentState = entryStateTransition.toState;
						if (entryStateTransition.fromState != entryStateTransition.toState)
							{ StateMachine.this.notifyStateMachineStateChanged(entryStateTransition.fromState, entryStateTransition.toState); }
						}
					else
						{
						stateChange = false;
						}
					}
				/* Process timers and control events until stopped */
				ArrayList<TimerInfo<CT>> timersThatTicked = new ArrayList<TimerInfo<CT>>();
				while (this.stopRequested == false)
					{
					/* See if any of the timers have ticked */
					timersThatTicked.clear();
					// Due timers are gathered and removed while the lock is held, but their events
					// are posted after it is released, so the lock is never held while queuing.
					synchronized (StateMachine.this.timers)
						{
						long now = System.currentTimeMillis();
						for (TimerInfo<CT> timerInfo : StateMachine.this.timers.values())
							{
							if (now >= timerInfo.tickAt)
								{ timersThatTicked.add(timerInfo); }
							}
						for (TimerInfo<CT> timerThatTicked : timersThatTicked)
							{
							/* Kill the timer */
							StateMachine.this.timers.remove(timerThatTicked.timerId);
							}
						}
					/* Post any timer events */
					if (timersThatTicked.isEmpty() == false)
						{
						// Timer events go to the back of the queue, behind events that were
						// already waiting.
						for (TimerInfo<CT> timerThatTicked : timersThatTicked)
							{ StateMachine.this.postControlEvent(timerThatTicked.timerEvent); }
						}
					/* Wait for control event */
					CT controlEvent = null;
					try
						{
						// The 250 ms poll limit bounds how late timers fire and how long a stop
						// request takes to be noticed.
						controlEvent = StateMachine.this.controlEventQueue.poll(250, TimeUnit.MILLISECONDS);
						}
					catch (InterruptedException ex)
						{
						/*
						 * Interrupts are ignored; a stop request is picked up
						 * on the next iteration.
						 */
						}
					if (controlEvent == null)
						{ continue; } // No event to process
					/* Identify the state transition required */
					StateTransition<ST, CT> stateTransition = this.findNormalStateTransition
						(
						StateMachine.this.currentState,
						controlEvent
						);
					/* Ignore events with no matching state transition */
					if (stateTransition == null)
						{
						// An unmatched event is dropped, not requeued; it is lost for good.
						StateMachine.logger.log
							(
							800,
							this.getClass().getName() + " ignores control event " + controlEvent +
								" in state " + StateMachine.this.currentState
							);
						continue;
						}
					/* Make state change */
					stateTransition.action(controlEvent);
					// Identity comparison is enough because states are enum constants.
					stateChange = (stateTransition.fromState != stateTransition.toState);
					StateMachine.this.currentState = stateTransition.toState;
					if (stateTransition.fromState != stateTransition.toState)
						{ StateMachine.this.notifyStateMachineStateChanged(stateTransition.fromState, stateTransition.toState); }
					// This repeats the start-up entry chain after every normal transition.
					while (stateChange == true)
						{
						/* See if we can immediately enter the state */
						StateTransition<ST, CT> entryStateTransition = this.findSpecialStateTransition
							(
							StateMachine.this.currentState,
							StateTransition.Type.ENTRY
							);
						if (entryStateTransition != null)
							{
							/* Make the state transition */
							entryStateTransition.action(null);
							stateChange = (entryStateTransition.fromState != entryStateTransition.toState);
							StateMachine.this.currentState = entryStateTransition.toState;
							if (entryStateTransition.fromState != entryStateTransition.toState)
								{ StateMachine.this.notifyStateMachineStateChanged(entryStateTransition.fromState, entryStateTransition.toState); }
							}
						else
							{
							stateChange = false;
							}
						}
					/* Final state test */
					if (StateMachine.this.finalStates.contains(StateMachine.this.currentState) == true)
						{ return; }
					}
				}
			catch (Throwable ex)
				{ StateMachine.logger.log(1000, "Unexpected exception in state machine", ex); }
			finally
				{
				/* Timers and the control event queue are not reset */
				/* Release the worker before notifying the monitors */
				synchronized (StateMachine.this.startStopGuard)
					{
					if (StateMachine.this.workerThread == this)
						{ StateMachine.this.workerThread = null; }
					if (StateMachine.this.stoppingWorkerThread == this)
						{ StateMachine.this.stoppingWorkerThread = null; }
					StateMachine.this.startStopGuard.notifyAll();
					}
				StateMachine.this.notifyStateMachineStopped();
				}
			}
		
		/*
		 * ===== INSTANCE METHODS =====
		 */
		
		/**
		 * If not stopped, this signals the worker thread to stop.
		 */
		void requestStop ()
			{
			/* Signal thread to stop */
			this.stopRequested = true;
			}
		
		/**
		 * Finds the state transition required when a control event is received.
		 * 
		 * @param fromState
		 * 		The current state.
		 * @param controlEvent
		 * 		The control event that has been received.
		 * 
		 * @return
		 * 		The normal state transition required, if found.
		 * 		If no such transition is found, {@code null} is returned.
		 */
		private StateTransition<ST, CT> findNormalStateTransition
				(
				ST fromState,
				CT controlEvent
				)
			{
			StateTransition<ST, CT> stateTransition = null;
			int numMatches = 0;
			for (StateTransition<ST, CT> candidateStateTransition : StateMachine.this.stateTransitionTable)
				{
				if (candidateStateTransition.fromState == fromState &&
					candidateStateTransition.type == StateTransition.Type.NORMAL &&
					candidateStateTransition.controlEventClass.isAssignableFrom(controlEvent.getClass()) &&
					candidateStateTransition.guard(controlEvent) == true)
					{
					stateTransition = candidateStateTransition;
					++numMatches;
					// Note: we do not break here as we want to know if there are multiple matches for this event
					}
				}
			// When several rows match, the last one in table order wins and an error is logged.
			if (stateTransition == null)
				{ return (null); }
			else if (numMatches > 1)
				{
				StateMachine.logger.log
					(
					1000,
					this.getClass().getName() + " defines multiple state transitions for control event " + controlEvent +
						" in state " + fromState
					);
				}
			return (stateTransition);
			}
		
		/**
		 * Finds the state transition required when an entry event is received.
		 * 
		 * @param fromState
		 * 		The current state.
		 * @param stateTransitionType
		 * 		The type of the special state transition required.
		 * 
		 * @return
		 * 		The special state transition required, if found.
		 * 		If no such transition is found, {@code null} is returned.
		 */
		private StateTransition<ST, CT> findSpecialStateTransition
				(
				ST fromState,
				StateTransition.Type stateTransitionType
				)
			{
			StateTransition<ST, CT> stateTransition = null;
			int numMatches = 0;
			for (StateTransition<ST, CT> candidateStateTransition : StateMachine.this.stateTransitionTable)
				{
				if (candidateStateTransition.fromState == fromState &&
					candidateStateTransition.type != StateTransition.Type.NORMAL &&
					candidateStateTransition.type == stateTransitionType &&
					candidateStateTransition.guard(null) == true)
					{
					stateTransition = candidateStateTransition;
					++numMatches;
					// Note: we do not break here as we want to know if there are multiple matches for this event
					}
				}
			if (stateTransition == null)
				{ return (null); }
			else if (numMatches > 1)
				{
				StateMachine.logger.log
					(
					1000,
					this.getClass().getName() + " defines multiple state transitions of type " + stateTransitionType +
						" in state " + fromState
					);
				}
			return (stateTransition);
			}
		}
	
	/*
	 * ===== PRIVATE STATIC FIELDS =====
	 */
	
	static final Logger logger = Logger.getLogger(StateMachine.class.getName());
	
	/*
	 * ===== PRIVATE INSTANCE FIELDS =====
	 */
	
	/**
	 * The rules that specify how the state machine behaves.
	 */
	private final StateTransition<ST, CT>[] stateTransitionTable;
	/**
	 * The state of the machine in its initial state.
	 */
	private final ST initialState;
	/**
	 * The one or more final states of the machine.
	 */
	private final Set<ST> finalStates;
	
	/**
	 * The current state of the machine.
	 * 
	 * @see #getCurrentState
	 */
	private volatile ST currentState;
	
	/**
	 * The thread that drives the operation of the machine.
	 */
	private volatile WorkerThread workerThread;
	/**
	 * The queue of pending control events.
	 * <p>
	 * The queue is 'infinite' in that it is a {@code LinkedBlockingDeque} and
	 * hence grows as required to store all waiting events.
	 */
	private final LinkedBlockingDeque<CT> controlEventQueue = new LinkedBlockingDeque<CT>();
	
	/**
	 * The guard object preventing more than one worker thread of the state machine
	 * from being started at a time by a multi-threaded client.
	 */
	private final Object startStopGuard = new Object();
	/**
	 * A worker thread that has been asked to stop but may still be finishing.
	 * Accessed only while holding {@link #startStopGuard}.
	 */
	private WorkerThread stoppingWorkerThread;
	/**
	 * The set of monitors installed on the state machine.
	 */
	private final Set<Monitor<ST>> monitors = Collections.synchronizedSet(new LinkedHashSet<Monitor<ST>>());
	/**
	 * A map of the installed timers, keyed on the timer ID.
	 * Must be synchronized before use as it may be accessed from client threads
	 * and the worker thread.
	 */
	private final Map<Integer, TimerInfo<CT>> timers = new LinkedHashMap<Integer, TimerInfo<CT>>();
	
	/*
	 * ===== CONSTRUCTORS =====
	 */
	
	/**
	 * Creates a new state machine.
	 * <p>
	 * The state machine is initialised to be in its initial state, but no thread
	 * is created: it remains unstarted.
	 * Once the state machine has been started using {@link #start}, running it
	 * involves posting events to it using {@link #postControlEvent} until it
	 * moves to a final state. Finally the state machine can be
	 * stopped using {@link #stop}.
	 * 
	 * @param stateTransitionTable
	 * 		The rules that specify how the state machine behaves.
	 *		See the description in the class's documentation for details of this parameter.
	 * @param initialState
	 * 		The state of the machine in its initial state.
	 * @param finalStates
	 * 		The one or more final states of the machine.
	 */
	public StateMachine
			(
			StateTransition<ST, CT>[] stateTransitionTable,
			ST initialState,
			ST[] finalStates
			)
		{
		// Only the array is cloned; the transition objects inside it are shared.
		this.stateTransitionTable = stateTransitionTable.clone(); // Prevents the client changing it
		this.initialState = initialState;
		// The final states are copied into a set, so later changes to the caller's array have no
		// effect.
		this.finalStates = new HashSet<ST>(Arrays.<ST>asList(finalStates));
		// Lets getCurrentState return the initial state before start is called.
		this.currentState = initialState; // Set as if we had actually started
		}
	
	/*
	 * ===== PUBLIC INSTANCE METHODS =====
	 */
	
	/**
	 * Find out whether the state machine is running.
	 * 
	 * @return
	 * 		{@code true} if the state machine is running.
	 * 		{@code false} if it has not been yet been started, or if it has been
	 * 		stopped.
	 */
	public boolean isRunning ()
		{
		synchronized (this.startStopGuard)
			{
			// A worker that ended on its own, for example in a final state, is cleared here so
			// isRunning reports false.
			this.releaseDeadWorkerThread();
			return (this.workerThread != null);
			}
		}
	
	/**
	 * Starts the multithreaded operation of the state machine.
	 * <p>
	 * The state machine is set to its initial state and a worker thread
	 * is created and started.
	 * Running it then involves posting events to it using {@link #postControlEvent}
	 * until it reaches one of its final states.
	 * <p>
	 * Attempting to re-start a state machine which is running will have no effect.
	 * <p>
	 * Once it has stopped, calling this method again restarts it from its
	 * initial state. A worker that was asked to stop but is still finishing
	 * is waited for first.
	 */
	public void start ()
		{
		synchronized (this.startStopGuard)
			{
			this.releaseDeadWorkerThread();
			boolean interrupted = false;
			while (this.workerThread == null && this.stoppingWorkerThread != null &&
				this.stoppingWorkerThread.isAlive() == true && this.stoppingWorkerThread != Thread.currentThread())
				{
				try
					{ this.startStopGuard.wait(); }
				catch (InterruptedException ex)
					{ interrupted = true; }
				}
			if (interrupted == true)
				{ Thread.currentThread().interrupt(); }
			if (this.workerThread == null)
				{
				// Restarting resets the state but keeps queued events and timers, so leftover
				// events are processed after the restart.
				this.currentState = this.initialState;
				this.workerThread = new WorkerThread();
				this.workerThread.start();
				}
			}
		}
	
	/**
	 * Stops a running state machine after any existing event processing has
	 * finished.
	 * <p>
	 * The worker thread stops the next time it checks for a stop request.
	 */
	public void stop ()
		{
		synchronized (this.startStopGuard)
			{
			this.releaseDeadWorkerThread();
			if (this.workerThread != null)
				{
				this.workerThread.requestStop();
				this.stoppingWorkerThread = this.workerThread;
				// Cleared at once; start waits for the old worker to finish before making a
				// new one, so only one worker takes events from the queue.
				this.workerThread = null; // The thread finishes on its own
				}
			}
		}
	
	/**
	 * @return
	 * 		The current state of the machine.
	 */
	public ST getCurrentState ()
		{ return (this.currentState); }
	
	/**
	 * Posts an event to be run by the state machine, in the order in
	 * which it is received.
	 * 
	 * @param controlEvent
	 * 		The control event.
	 */
	public void postControlEvent
			(
			CT controlEvent
			)
		{ this.controlEventQueue.add(controlEvent); }
	
	/**
	 * Pushes an event to be run by the state machine ahead of any events
	 * already queued.
	 * 
	 * @param controlEvent
	 * 		The control event.
	 */
	public void forceControlEvent
			(
			CT controlEvent
			)
		{ this.controlEventQueue.addFirst(controlEvent); }
	
	/**
	 * Adds a monitor to the state machine.
	 * 
	 * @param monitor
	 * 		The monitor to add.
	 */
	public void addMonitor
			(
			Monitor<ST> monitor
			)
		{ this.monitors.add(monitor); }
	
	/**
	 * Removes a monitor from the state machine.
	 * 
	 * @param monitor
	 * 		The monitor to remove.
	 * 		If the monitor is not installed it is ignored.
	 */
	public void removeMonitor
			(
			Monitor<ST> monitor
			)
		{ this.monitors.remove(monitor); }
	
	/**
	 * Kills any existing timer having the specified ID, and installs a new timer
	 * with this ID.
	 * <p>
	 * The timer will post the timer event to the machine when the timeout elapses.
	 * 
	 * @param timerId
	 * 		The unique ID of the timer.
	 * @param timeoutMs
	 * 		The timer timeout, in ms.
	 * @param onTimerEvent
	 * 		The control event to be posted to the machine when the timer
	 * 		elapses, if it does.
	 */
	public void setTimer
			(
			int timerId,
			long timeoutMs,
			CT onTimerEvent
			)
		{
		synchronized (this.timers)
			{
			// If timeoutMs is zero or negative, the timer fires on the worker's next pass.
			final Integer timerKey = timerId; // Makes sure key object is only allocated once
			this.timers.remove(timerKey);
			this.timers.put(timerKey, new TimerInfo<CT>(timerKey, System.currentTimeMillis() + timeoutMs, onTimerEvent));
			}
		}
	
	/**
	 * Kills the timer having the specified {@code timerId}.
	 * 
	 * @param timerId
	 * 		The unique ID of the timer.
	 */
	public void killTimer
			(
			int timerId
			)
		{
		synchronized (this.timers)
			{
			final Integer timerKey = timerId;
			this.timers.remove(timerKey);
			}
		}
	
	/*
	 * ===== PRIVATE INSTANCE METHODS =====
	 */
	
	/**
	 * If a worker thread is held by the state machine but the thread is not alive,
	 * this method releases the thread.
	 */
	private void releaseDeadWorkerThread ()
		{
		// Checked only when assertions are enabled; callers must hold startStopGuard.
		assert Thread.holdsLock(this.startStopGuard);
		if (this.workerThread != null && this.workerThread.isAlive() == false)
			{ this.workerThread = null; }
		}
	
	/**
	 * Notifies installed monitors that the state machine has started.
	 * <p>
	 * This method is always called from the state machine's worker thread.
	 */
	private void notifyStateMachineStarted ()
		{
		// A copy of the monitor set is iterated, so monitors may be added or removed during notification.
		for (Monitor<ST> monitor : new ArrayList<Monitor<ST>>(StateMachine.this.monitors))
			{ monitor.stateMachineStarted(); }
		}
	
	/**
	 * Notifies installed monitors that the state machine's state has changed.
	 * <p>
	 * This method is always called from the state machine's worker thread.
	 * 
	 * @param fromState
	 * 		The state from which the machine is leaving.
	 * @param toState
	 * 		The state to which the machine is moving.
	 */
	private void notifyStateMachineStateChanged
			(
			ST fromState,
			ST toState
			)
		{
		for (Monitor<ST> monitor : new ArrayList<Monitor<ST>>(StateMachine.this.monitors))
			{ monitor.stateMachineStateChanged(fromState, toState); }
		}
	
	/**
	 * Notifies installed monitors that the state machine has stopped.
	 * <p>
	 * This method is always called from the state machine's worker thread.
	 */
	private void notifyStateMachineStopped ()
		{
		for (Monitor<ST> monitor : new ArrayList<Monitor<ST>>(StateMachine.this.monitors))
			{ monitor.stateMachineStopped(); }
		}
	
	}
