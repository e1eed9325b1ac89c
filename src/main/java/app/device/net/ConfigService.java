package app.device.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The anti SDK's config service: the encrypted device status in, the flags (JSON) out. */
public interface ConfigService {
    @POST("anti/config")
    Call<ResponseBody> requestConfig(@Body RequestBody body, @QueryMap Map<String, String> params);
}
