// Stand-in for the analytics SDK's session listener: the analytics service is not rebuilt here.
package c.a.a;

public interface c_2 {
    /** Called when a session has started. */
    void a();
}
