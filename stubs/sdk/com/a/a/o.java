// Stand-in for Volley's RequestQueue (shrunk name com.a.a.o): runs requests on one background thread.
package com.a.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o {

    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "request-queue");
        thread.setDaemon(true);
        return thread;
    });

    public void a(com.a.a.a.k request) {
        worker.execute(request);
    }
}
