package device.probe;

import com.alibaba.fastjson.JSON;

import c.l.hxantisdk.RequestHelper;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the config service's answer (a JSON object of flags and extra values) into a ConfigEntity,
 * kept as RequestHelper.sharedConfig, and hands it with the answer's text to onSuccess. An error
 * status, a failed call or an answer that isn't a JSON object goes to onError.
 */
public class ConfigHttpCallback implements Callback<ResponseBody> {
    private final RequestHelper.ConfigCallback callback;

    /** The answer sets the shared config of the helper's class (RequestHelper.sharedConfig). */
    public ConfigHttpCallback(RequestHelper helper, RequestHelper.ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful() || response.body() == null) {
            callback.onError(response.code(), response.message());
            return;
        }
        RequestHelper.ConfigEntity entity;
        String text;
        try {
            text = response.body().string();
            entity = JSON.parseObject(text, RequestHelper.ConfigEntity.class);
        } catch (Exception e) {
            callback.onError(response.code(), "unreadable config: " + e.getMessage());
            return;
        }
        if (entity == null) {
            callback.onError(response.code(), "empty config");
            return;
        }
        RequestHelper.sharedConfig = entity;
        callback.onSuccess(entity, text);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(-1, String.valueOf(t.getMessage()));
    }
}
