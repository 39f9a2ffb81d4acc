/*
 * Stand-in for the support library's android.support.v4.app.Fragment (served only as an AAR):
 * the platform fragment, so the app's fragments are framework fragments.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
