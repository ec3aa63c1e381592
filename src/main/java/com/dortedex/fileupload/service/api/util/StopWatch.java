/*
 * Wraps Spring's StopWatch so that timing costs nothing unless trace logging is on. The inner
 * watch is created only when trace is enabled at construction, and every method does nothing when
 * it is absent.
 */
package com.dortedex.fileupload.service.api.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopWatch {

    private static final Logger log = LoggerFactory.getLogger(StopWatch.class);
    private org.springframework.util.StopWatch stopWatch;

    public StopWatch(String title) {

        if (log.isTraceEnabled()) {
            stopWatch = new org.springframework.util.StopWatch(title);
        }
    }

    public static StopWatch newStopWatch(String title) {

        return new StopWatch(title);
    }

    public void start(String taskDescription) {

        if (stopWatch != null) {
            stopWatch.start(taskDescription);
        }
    }

    public void stop() {

        if (stopWatch != null) {
            stopWatch.stop();
        }
    }

    public void prettyPrint() {

        // The trace level is checked again, since it may have changed after construction.
        if (stopWatch != null && log.isTraceEnabled()) {
            log.trace(stopWatch.prettyPrint());
        }
    }
}
