/*
 * One shared cached thread pool, created at class load, for background tasks.
 */
package cz.bralera.common.providers.statics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerStatics {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
