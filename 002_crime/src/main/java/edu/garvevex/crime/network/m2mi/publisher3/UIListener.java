package edu.garvevex.crime.network.m2mi.publisher3;

import java.io.File;

public interface UIListener  {
    
    /**
     * Assert the input text.
     * @param theText
     */
     public void assert_ (String theText);
     
     /**
      * Consult a new crime source file.
      * @param theFile
      */
     public void consult (File theFile);
     
}
