// Stand-in for the com.stfalcon SmsVerifyCatcher library (not served by any registry): only the members the app calls.
package com.stfalcon.smsverifycatcher;

/**
 * Gets the text of an incoming SMS.
 */
public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
