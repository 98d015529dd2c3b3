/*
 * Rewrites each response body so callers receive the inner data of a wrapped response. It reads
 * the whole body, tries to parse it as BaseResponse and, failing that, as BaseArrayResponse. When
 * the wrapper carries an error_code, the body is replaced by its data's toString. License detail
 * responses are instead reparsed as ModuleQueryResponse and re-serialized. When no replacement
 * results, the original text is passed on with the original media type.
 */
package com.calvora.uss.net;

import android.util.Log;

import com.calvora.uss.ui.common.model.ModuleQueryResponse;
import com.calvora.utils.GsonUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MockDataIntercepter implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Response response = chain.proceed(request);

        ResponseBody body = response.body();
        // bytes() consumes the body stream, so the response has to be rebuilt with a new body at
        // the end.
        byte[] bytes = body.bytes();
        //拷贝数据
        String str = new String(bytes);
        // str keeps the original text as the fallback, and dataNew holds the candidate
        // replacement.
        String dataNew = new String(bytes);

        BaseResponse responseBean = null;
        try {
            Log.e("dataNew", dataNew);
                responseBean = GsonUtil.getInstance().gsonToBean(dataNew, BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        BaseArrayResponse arrayResponse = null;
        if (responseBean == null) {
            try {
                Log.e("dataNew", dataNew);
                arrayResponse = GsonUtil.getInstance().gsonToBean(dataNew, BaseArrayResponse.class);

                // A non-null error_code marks the wrapper shape. Null data leaves dataNew null,
                // which later falls back to str.
                if (arrayResponse != null && arrayResponse.getError_code() != null) {
                    dataNew = arrayResponse.getData() == null ? null : arrayResponse.getData().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (responseBean == null && (ApiClient.verson>=2)) {
            try {
                Log.e("dataNew", dataNew);
                arrayResponse = GsonUtil.getInstance().gsonToBean(dataNew, BaseArrayResponse.class);

                if (arrayResponse != null && arrayResponse.getError_code() != null) {
                    dataNew = arrayResponse.getData() == null ? null : arrayResponse.getData().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path = request.url().url().toString();
        // Responses from "for-public/list/condition" keep their full wrapper. Elsewhere,
        // {"error_code":…, "data":{…}} becomes the data's toString.
        if (responseBean != null && responseBean.getError_code() != null && !path.contains("for-public/list/condition")) {
            dataNew = responseBean.getData() == null ? null : responseBean.getData().toString();
        }
        // For the license detail path this result overrides any earlier unwrapping; it is parsed
        // from the original text.
        if(path.contains("/api/v1/minicloud/license/detailinfo")){
            ModuleQueryResponse moduleQueryResponse = GsonUtil.getInstance().gsonToBean(str,ModuleQueryResponse.class);
            dataNew = GsonUtil.getInstance().gsonToString(moduleQueryResponse);
        }
        MediaType mediaType = response.body().contentType();
        // The new body keeps the original content type.
        response = response.newBuilder()
                .body(ResponseBody.create(mediaType, dataNew == null ? str : dataNew))
                .build();

        return response;

    }

}
