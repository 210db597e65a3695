/*
 * On SDK start, registers FenviNiaRequest::create with the Environment singleton for the FC_WEB
 * transaction type, so later FC_WEB payments can look that channel up with getChannel.
 */
package webinit;

import android.app.Application;

import com.renvero.yapsdk.yap.model.TranOdr;

import config.SdkConfig;

import fenvinia.FenviNiaRequest;

import paysdk.Environment;

/**
 * Readies the web payment channel once the payment SDK starts.
 */
public class InitCallback {
    public void onInit(Application app, SdkConfig config, String identity) {
        Environment.getInstance().addChannel(TranOdr.TRAN_TYPE.FC_WEB, FenviNiaRequest::create);
    }
}
