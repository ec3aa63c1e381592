/*
 * Checks that StopWatch logs its timing summary through its own logger only when that logger is at
 * TRACE. It captures the log output with a Logback list appender. It then times one task twice:
 * once at TRACE and once at the inherited level.
 */
package com.dortedex.fileupload.service.api.util;

import static org.assertj.core.api.Assertions.assertThat;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class StopWatchTest {

    @Test
    void printsTheTimedTasksOnlyAtTrace() {

        // Cast to Logback's Logger so that an appender and a level can be set at runtime.
        Logger logger = (Logger) LoggerFactory.getLogger(StopWatch.class);
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        logger.addAppender(appender);

        try {
            // At TRACE, prettyPrint emits exactly one event naming the task.
            logger.setLevel(Level.TRACE);
            time();
            assertThat(appender.list).hasSize(1);
            assertThat(appender.list.get(0).getFormattedMessage()).contains("upload task");

            // A null level makes the logger inherit its effective level again. The check expects
            // that level to be above TRACE, so nothing is logged.
            logger.setLevel(null);
            appender.list.clear();
            time();
            assertThat(appender.list).isEmpty();
        } finally {
            // Restores the logger so that other tests see neither the level change nor the
            // appender.
            logger.setLevel(null);
            logger.detachAppender(appender);
        }
    }

    private void time() {

        StopWatch stopWatch = StopWatch.newStopWatch("uploads");
        stopWatch.start("upload task");
        stopWatch.stop();
        stopWatch.prettyPrint();
    }
}
