/*
 * Builds and runs a payment order request. The static factory fills a RequestConfig with a tag
 * chosen by test mode, the base URL, the order's uid, the listener, key-sorted parameters built
 * from the order for the FC_WEB transaction type, and the expected response class, then hands it
 * to the constructor. fetchResponse reuses the inherited fetch, casts its result and forces status
 * 1 when the inherited state is 1.
 */
package fenvinia;

import app.util2.BaseRequest;
import app.util2.RequestConfig;
import app.util2.ResultCallback;

import order.OdrContext;

import android.app.Activity;

import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.renvero.yapsdk.yap.model.TranOdr;

import java.io.IOException;
import java.util.TreeMap;

import params.ParamBuilder;
import paysdk.Environment;

public class FenviNiaRequest extends BaseRequest{

    public FenviNiaRequest(Activity activity, RequestConfig config, String targetUrl) {
        super(activity, config, targetUrl);
    }

    public static FenviNiaRequest create(Activity activity, TranOdr odr, OdrContext odrContext,
                                      ResultCallback listener) {
        RequestConfig config = new RequestConfig();
        // Only the tag depends on test mode; both branches use BASE_URL.
        if (Environment.getInstance().isTestMode()) {
            config.tag = BaseRequest.TEST_TAG;
            config.baseUrl = BaseRequest.BASE_URL;
        } else {
            config.tag = BaseRequest.LIVE_TAG;
            config.baseUrl = BaseRequest.BASE_URL;
        }
        config.uid = odr.getUid();
        config.listener = listener;
        // A TreeMap keeps the parameters ordered by key.
        TreeMap params = new TreeMap<>();
        ParamBuilder.buildParams(odr, odrContext, TranOdr.TRAN_TYPE.FC_WEB, params);
        config.params = params;
        config.targetClass = FenviNiaOdrResponse.class;
        return new FenviNiaRequest(activity, config, BaseRequest.BASE_URL);

    }

    @Override
    public Object fetchResponse(String uid, Class clazz) throws IOException {
        // Any exception, including a response that is not an FenviNiaOdrResponse, goes on to the
        // caller, whose listener hears it through onFailure.
        FenviNiaOdrResponse response = (FenviNiaOdrResponse) super.fetchResponse(uid, clazz);
        // in state 1 the order is reported with status 1
        if (state == 1 && response != null) {
            response.setStatus(1);
        }
        // A null result from the inherited fetch is returned unchanged.
        return response;
    }

}
