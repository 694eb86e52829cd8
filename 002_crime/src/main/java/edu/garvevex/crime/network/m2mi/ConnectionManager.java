package edu.garvevex.crime.network.m2mi;

import java.io.IOException;

/**
 * Connects a network layer to the other engines, to be able to discover them: it starts the layer
 * and sends the layer's heartbeats, its counts of the assertions and retractions sent, every
 * second for as long as the program runs.
 */
public class ConnectionManager {

    private static final long BEAT_PERIOD = 1000;

    public ConnectionManager(final M2MINetworkLayer theLayer) throws IOException {
        theLayer.start();
        Thread theHeart = new Thread("Connection manager heartbeat") {
            public void run() {
                while (true) {
                    theLayer.beat();
                    try {
                        Thread.sleep(BEAT_PERIOD);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        theHeart.setDaemon(true);
        theHeart.start();
    }
}
