/*
 * Request listener whose three callbacks do nothing; passing it discards the pre-processing step,
 * the response and any error.
 */
package calmevex.files;

import com.jalbero.base.web.request.LYBaseRequest;
import com.jalbero.base.web.response.LYBaseResponse;

/**
 * 空实现的请求回调
 */
public final class EmptyRequestListener implements LYBaseRequest.RequestListener {
    @Override
    public void onPretreatment(LYBaseResponse response) {

    }

    @Override
    public void onResponse(LYBaseResponse response) {

    }

    @Override
    public void onError(Exception e) {

    }
}
