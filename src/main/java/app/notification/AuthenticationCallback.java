/*
 * Forwards an H_2 outcome to result: G passes false and H passes true, and both first clear
 * activity.authenticating so a later authenticate call is accepted.
 */
package app.notification;

import T2.l_2;

import com.sara777.v2.MainActivity;

import o1.H_2;

public final class AuthenticationCallback extends H_2 {
    public final MainActivity activity;
    public final l_2 result;
    @Override
    public final void G(int errorCode) { activity.authenticating = false; result.b(false); }
    @Override
    public final void H() { activity.authenticating = false; result.b(true); }
    public AuthenticationCallback(MainActivity activity, l_2 result) { super(3); this.activity = activity; this.result = result; }
}
