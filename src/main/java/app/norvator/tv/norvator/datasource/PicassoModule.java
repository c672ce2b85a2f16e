package app.norvator.tv.norvator.datasource;

import android.app.Application;

import com.f.b.t;

import dagger.Module;
import dagger.Provides;

import java.net.CookieHandler;

import javax.inject.Singleton;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

@Module
public class PicassoModule {
    @Provides
    @Singleton
    t providePicasso(Application app) {
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(true)
                .cookieJar(new JavaNetCookieJar(CookieHandler.getDefault()))
                .build();
        return new t.a_2(app).a(new com.b.a.a_2(client)).a();
    }
}
