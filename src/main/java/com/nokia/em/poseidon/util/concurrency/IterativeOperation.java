package com.nokia.em.poseidon.util.concurrency;

/**
 * This interface represents an operation that is executed step by step, one iteration at a time.
 */
public interface IterativeOperation {
    /**
     * Perform an iteration of the operation.
     *
     * @return Did the operation complete or is there more to do?
     */
    public Status doIteration();

    /**
     * Any value other than INCOMPLETE ends the iteration in both the executor and finish.
     */
    public enum Status {
        /** The operation is now complete or cannot continue for some reason. */
        COMPLETE,
        /** The operation is not yet complete. */
        INCOMPLETE;
    }
}
