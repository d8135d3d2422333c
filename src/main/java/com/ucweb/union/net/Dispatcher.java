/*
 * Limits asynchronous HttpCalls to 32 running overall and 3 per host, and queues the rest in
 * arrival order. A call admitted to the running set is posted as a CallEvent on an internal bus.
 * The handler runs the call, then finished frees its slot and promotes waiting calls. Both deques
 * change only inside synchronized methods.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.event.EventBus;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public final class Dispatcher {
    private int maxRequests;
    private int maxRequestsPerHost;

    private final Deque<HttpCall> readyCalls;
    private final Deque<HttpCall> runningCalls;

    private final EventBus eventBus;

    private Dispatcher() {
        this.maxRequests = 32;
        this.maxRequestsPerHost = 3;
        this.readyCalls = new ArrayDeque<HttpCall>();
        this.runningCalls = new ArrayDeque<HttpCall>();

        eventBus = EventBus.builder().build();
        eventBus.register(this);
    }

    private void promoteCalls() {
        // Walks the ready queue in order, skips calls whose host is full, and stops once 32 are
        // running. For example, with a, a, b waiting and host a already at 3, only b starts.
        if (runningCalls.size() < maxRequests && !readyCalls.isEmpty()) {
            Iterator<HttpCall> iterator = readyCalls.iterator();
            while (iterator.hasNext()) {
                HttpCall call = iterator.next();
                if (runningCallsForHost(call) < maxRequestsPerHost) {
                    iterator.remove();
                    runningCalls.add(call);
                    eventBus.post(new CallEvent(call));
                }
                if (runningCalls.size() >= maxRequests) return;
            }
        }
    }

    private int runningCallsForHost(HttpCall call) {
        int result = 0;
        for (HttpCall c : runningCalls) {
            // Compares the hosts of the original request URLs, so a call that has been redirected
            // still counts against its first host.
            if (c.getHost().equals(call.getHost())) result++;
        }
        return result;
    }

    private void executeCall(HttpCall call) {
        if (call != null) {
            call.run();
            finished(call);
        }
    }

    private synchronized void finished(HttpCall call) {
        if (!runningCalls.remove(call)) throw new AssertionError("AsyncCall wasn't running!");
        promoteCalls();
    }

    /**
     * Starts the call at once only when both limits allow it; otherwise the call waits in
     * readyCalls until a finished call promotes it.
     */
    final synchronized void enqueue(HttpCall call) {
        if (runningCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
            runningCalls.add(call);
            eventBus.post(new CallEvent(call));
        } else {
            readyCalls.add(call);
        }
    }

    public final void onEvent(CallFinishedEvent event) {
        if (event != null) {
            executeCall(event.call);
        }
    }

    /**
     * Handles the CallEvent posts made in enqueue and promoteCalls by running the call, which also
     * releases its slot.
     */
    public final void onEventAsync(CallEvent event) {
        if (event != null) {
            executeCall(event.call);
        }
    }

    private static final class CallEvent {
        public final HttpCall call;
        public CallEvent(HttpCall call) {
            this.call = call;
        }
    }

    private static final class CallFinishedEvent {
        public HttpCall call;
    }
}
