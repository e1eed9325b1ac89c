package app.device.net;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * The services of the anti SDK by name ("adConfig"), built once on DomainConfig.baseUrl. Answers
 * come back on the main thread.
 */
public class ApiClient {
    public static final ApiClient instance = new ApiClient();

    public final Map<String, Object> services = new HashMap<>();

    private ApiClient() {
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(DomainConfig.baseUrl)
                .callbackExecutor(main::post)
                .build();
        services.put("adConfig", retrofit.create(ConfigService.class));
    }
}
