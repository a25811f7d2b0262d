/*
 * Callbacks a dialog invokes for its ok, cancel and rate-us buttons.
 */
package com.zenratia.speak.translate.listener;

public interface DialogClickListener {
    void okClick();

    void cancelClick();

    void rateUsClick();
}
