/*
 * Fills a raw map with an order-creation request's fields, mixing the order's own fields with the
 * token and app id from the context; existing keys of the same names are overwritten.
 */
package params;

import com.renvero.yapsdk.yap.model.TranOdr;

import java.util.Map;

import order.OdrContext;

public abstract class ParamBuilder {
    /**
     * Puts an order creation's parameters into params.
     */
    public static void buildParams(TranOdr odr, OdrContext odrContext, TranOdr.TRAN_TYPE tranType, Map params) {
        params.put("mid", odr.mid);
        params.put("uid", odr.uid);
        params.put("m_order_id", odr.mOdrId);
        params.put("pay_amount", odr.tranAmt);
        params.put("country", odr.country);
        params.put("tran_type", tranType.name());
        params.put("token", odrContext.token);
        params.put("app_id", odrContext.config.appId);
    }
}
