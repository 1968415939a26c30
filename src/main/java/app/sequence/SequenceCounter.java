/*
 * Holds one long sequence value, shared across threads via a volatile field.
 */
package app.sequence;

public class SequenceCounter {
    volatile long sequenceNumber;


    /**
     * Stores the starting value as given; any long, including negatives, is accepted.
     */
    public SequenceCounter(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }


}
