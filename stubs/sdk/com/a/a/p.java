// Stand-in for Volley's Response (shrunk name com.a.a.p): holds the reply and error listener interfaces.
package com.a.a;

public class p {

    public interface b<T> {
        void a(T response);
    }

    public interface a_2 {
        void a(u error);
    }
}
