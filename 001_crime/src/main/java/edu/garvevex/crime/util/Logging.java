package edu.garvevex.crime.util;

import org.apache.log4j.Logger;

/**
 * The loggers of the engine and of the network layer; log4j.properties beside the code sets where
 * they print.
 */
public class Logging {

    public static final Logger Engine_LOG = Logger.getLogger("edu.garvevex.crime.engine");

    public static final Logger Network_LOG = Logger.getLogger("edu.garvevex.crime.network");
}
