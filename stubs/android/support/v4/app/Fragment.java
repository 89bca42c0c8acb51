// Stand-in for the support library's Fragment (android.support.v4.app), which is served only as an AAR
// that needs Android's Gradle tooling: the framework's own Fragment does the same work here.
// Hosts add it with getFragmentManager().
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
