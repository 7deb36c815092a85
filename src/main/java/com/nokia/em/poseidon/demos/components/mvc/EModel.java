package com.nokia.em.poseidon.demos.components.mvc;

import com.nokia.em.poseidon.frameworks.model.ModelBase;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Model that contains the functionality of E.
 */
public class EModel extends ModelBase {

    private int myValue;

    // Values set through the swing model
    private int myDelay;
    private boolean myRepeat;

    // Timer for internal functions
    private Timer myTimer = new Timer("Randomizer timer");

    /**
     * Constructor.  Initializes values to default setting.
     */
    public EModel()
    {
        myDelay = -1;       // No delay
    }

    /**
     * Generate new random value.
     */
    public void generateRandomValue()
    {
        // Any pending or repeating roll is cancelled first, so each Roll press replaces the
        // previous schedule instead of stacking timers.
        myTimer.cancel();
        myTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run()
            {
                // Select new random value
                Random r = new Random(System.currentTimeMillis());
                // A delay of -1 yields -1, which the swing model shows as "-".
                myValue = (myDelay != -1) ? r.nextInt() : -1;

                // Notify observers
                makeActive(true);
                notifyObservers(EModel.this);
            }
        };

        // Schedule the timer
        if (myDelay > 0) {
            // The delay is in seconds; for example a delay of 3 schedules the task after 3000 ms.
            int delayms = myDelay * 1000;
            if (myRepeat) {
                // In repeat mode the task fires every delayms after the first run until the next
                // Roll cancels this timer.
                myTimer.schedule(timerTask, delayms, delayms);
            } else {
                myTimer.schedule(timerTask, delayms);
            }
        } else {
            myTimer.schedule(timerTask, 0);
        }
    }

    /**
     * Get result value.
     * @return  Returns the result value (roll result)
     */
    public int getValue()
    {
        return myValue;
    }

    /**
     * Set delay.
     * Set the delay between automatic rolls.
     *
     * @param delay Delay in seconds; 0 or less rolls once at once, -1 = not set.
     */
    public void setDelay(int delay)
    {
        myDelay = delay;
    }

    /**
     * Is repeat currently activated.
     * @return True if repeat is on, false if rolls happen only on demand.
     */
    public boolean isRepeat()
    {
        return myRepeat;
    }

    /**
     * Set repeat on / off.
     *
     * @param repeat If true repeat is activated, if false, repeat is off.
     */
    public void setRepeat(boolean repeat)
    {
        myRepeat = repeat;
    }
}
