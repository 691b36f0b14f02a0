/*
 * Owns one single-thread executor that runs submitted tasks one at a time, in the order they were
 * submitted.
 */
package app.tutorial.support;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor
{
    public final Executor executor;

    public BackgroundExecutor(){
        executor = Executors.newSingleThreadExecutor();
    }
}
