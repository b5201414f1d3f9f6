/*
 * Callbacks from the feedback image field: choose an image, or delete it.
 */
package com.lannoria.www.customer.v2.callback;

public interface IImgLayoutCallback {
    void startChooseImg();
    void deleteImg();
}
