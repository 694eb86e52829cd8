package edu.garvevex.crime.network.m2mi.sync;

/** This class implements an array-list like data structure that allows
  * for asserting objects at arbitrary indices, adding new elements until
  * the capacity is reached, popping the oldest element without shifting
  * other elements, and discarding arbitrary elements after some oper-
  * ation. I.e. retracting elements in a sparse manner.
  */
  
public class SlidingWindow  
{
    
     /** A placeholder for a retracted value. */
     private static class Retracted {
         public String toString() {
            return "Retracted";
         }
     }
     
     private int itsTotal = 0;
     private int itsOffset = 0;
     private int itsRetracted = 0;
     private Object[] itsData = new Object[8];
     
     /** Creates a new sliding window.
      */
     public SlidingWindow() {}
     
     /** Creates a new sliding window, assuming that indices less than the
       * given retraction count where retracted. I.e. allows for resuming
       * interrupted streams of assertions.
       */
     public SlidingWindow(int retracted, int total) { 
        itsRetracted = retracted;
        itsTotal = total;
     }
     
     /** Asserts <code>fact</code> at the given <code>total</code> index.
       */
     public boolean assert_( Object fact
                           , int    total
                           )
     {    
        long thePosition = (long) total - itsRetracted;
        
        if (thePosition < 0) {
            // this position lies before the retracted head of the buffer
            return false;
        }
        
        // make sure the position fits in the buffer without wrapping
        while (thePosition >= itsData.length) {
            doubleCapacity();
        }
        
        int theIndex = normalize((int) thePosition + itsOffset);
        
        Object currentValue = itsData[theIndex];
        
        if ((currentValue == null)
              ||
            (currentValue instanceof Retracted)
           ) {
              itsData[theIndex] = fact;
              
              if (total >= itsTotal) {
                itsTotal = total + 1;
              }
              return true;
            }
            else {
              // the position is already occupied
              return false;
            }
     }
     
     /** Retrieves the fact at the given index. Null, when not present.
       */
     public Object getFact(int index) {
        if ((index >= itsRetracted) && (index < itsTotal)) {
            int theIndex = normalize(index - itsRetracted + itsOffset);
            return itsData[theIndex];
        }
        else {
            return null;
        }
     }
     
     /** Retracts the given <code>fact</code> which occured for the
       * <code>retract</code>-ed time. This method swaps the element that
       * has to be retracted with the one at the retraction position, such
       * that it can be overwritten.
       *
       * @returns <code>true</code> when the fact was already present,
       *          or <code>false</code>, indicating the operation needs
       *          to be delayed.
       */                
     public boolean retract( Object fact
                           , int    retract 
                           )
     {
        long thePosition = (long) retract - itsRetracted;
        
        if (thePosition < 0) {
            // this retraction position lies before the head of the buffer
            return false;
        }
        
        // make sure the retraction position fits in the buffer without wrapping
        while (thePosition >= itsData.length) {
            doubleCapacity();
        }
        
        int theIndex = indexOf(fact);
        
        if (theIndex == -1) {
        
            // we need to wait with retraction until the fact becomes present
            return false;
        }
        else {
        
            // otherwise we simply swap it with the element at the retraction position
            int theRetractedIndex = normalize((int) thePosition + itsOffset);
        
            // execute the swap
            Object theSwappedFact = itsData[theRetractedIndex];
            itsData[theIndex] = theSwappedFact;
            itsData[theRetractedIndex] = new Retracted();
        
            updateRetractionCounter();
        
            return true;
        }        
     }
     
     /** Prints this sliding window for visualisation.
       */
     public String toString() { 
        StringBuffer theBuffer = new StringBuffer();
         
        theBuffer.append('[');
        String separatorToken = "";
        int activeElements = itsTotal - itsRetracted;
         
        for (int elementCount = 0; elementCount < activeElements; elementCount++) {

            int currentIndex = normalize(elementCount + itsOffset);
             
            theBuffer.append(separatorToken);
            theBuffer.append(itsData[currentIndex]);
            separatorToken = ",";
        }
         
        theBuffer.append(']');
        return theBuffer.toString();
     }
     
     /** Empties this sparse array list.
       */
     public void clear() {
          itsTotal = 0;
          itsOffset = 0;
          itsRetracted = 0;
          itsData = new Object[8];
     }
     
     /** Increases the offset whenever a <code>Retracted</code>
       * element is at the head of the buffer. 
       */
     private void updateRetractionCounter()
     {
         // update the offset while the head of the buffer (removal index) is pointing to retracted content;
         // each consumed head slot is emptied, so that a wrapping offset never meets its marker again
         Object lastRetracted = itsData[normalize(itsOffset)];
         while ((lastRetracted != null) && (lastRetracted instanceof Retracted)) {
             itsData[normalize(itsOffset)] = null;
             itsOffset++;
             itsRetracted++;
             lastRetracted = itsData[normalize(itsOffset)];
         }
     }
     
     /** Double the capacity of the buffer, this is performed
       * whenever the capacity must be extended.
       */
     private void doubleCapacity()
     {
         Object[] theNewData = new Object[itsData.length * 2];
         
         // copy the current content to a new buffer
         int copyIndex = 0;
         int originIndex = itsOffset;
         int activeElements = itsTotal - itsRetracted;
         while (copyIndex < activeElements) {
             theNewData[copyIndex++] = itsData[normalize(originIndex++)];
         }
         
         itsData = theNewData;
         
         // reset offset counter
         itsOffset = 0;
     }
     
     /** Normalizes the given index with respect to the length
       * of the <code>itsData</code> buffer.
       */
     private int normalize(int index) {
        return index % itsData.length;
     }
     
     /** Returns the <code>index</code> in the buffer where
       * <code>fact</code> is located.
       */
     private int indexOf(Object fact)
     {
        // perform linear search (we expect the data to be sparse)
        int activeElements = itsTotal - itsRetracted;
         
        for (int elementCount = 0; elementCount < activeElements; elementCount++)  {

            int currentIndex = normalize(elementCount + itsOffset);
             
            if (fact.equals(itsData[currentIndex])) {
                return currentIndex;
            }
        }
         
        // not present
        return -1;
     }
     
    /** Walks up the buffer until (i)
     *  it fails to find an assertion or until (ii) it reaches
     *  <code>stop</code>, whichever happens first.
     *  
     *  @param start
     * 
     */
    int findMissingAssertion( int start
                           , int stop
                           )
    {
     int theResult = start;
     
     for (; theResult < stop; theResult++ ) { 
        
        long thePosition = (long) theResult - itsRetracted;
        if (thePosition < 0) {
            continue;
        }
        if (thePosition >= itsData.length) {
            break;
        }
        
        int currentIndex = normalize((int) thePosition + itsOffset);
        Object currentValue = itsData[currentIndex];
        
        if ((currentValue == null) || (currentValue instanceof Retracted)) {
            break;
        }           
     }
     
     return theResult;
    }
   
    /** Walks up the buffer (taking a global performance hit) until (i)
     *  it fails to find a retraction or until (ii) it reaches
     *  <code>stop</code>, whichever happens first.
     *
     */
    int findMissingRetraction( int start
                             , int stop
                             )
    {
        int theResult = start;
    
        for (; theResult < stop; theResult++ ) { 
            
            long thePosition = (long) theResult - itsRetracted;
            if (thePosition < 0) {
                continue;
            }
            if (thePosition >= itsData.length) {
                break;
            }
            
            int currentIndex = normalize((int) thePosition + itsOffset);
            Object currentValue = itsData[currentIndex];
            
            if (!(currentValue instanceof Retracted)) {
                break;
            }
        }
        
        return theResult;
    }
       
}
