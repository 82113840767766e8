// Stand-in for the support library's Fragment (served only as an AAR): Glide 3.7 names it in its overloads; the SDK uses
// framework fragments only.
package android.support.v4.app;

public class Fragment {
}
