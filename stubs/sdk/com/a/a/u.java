// Stand-in for Volley's VolleyError (shrunk name com.a.a.u): the error handed to error listeners.
package com.a.a;

public class u extends Exception {

    public u(String message) {
        super(message);
    }
}
