/*
 * Builds the Picasso image loader on an OkHttp client that follows redirects and shares cookies
 * with the process-wide default CookieHandler.
 */
package app.norvator.tv.norvator.datasource;

import android.app.Application;

import com.squareup.picasso.Picasso;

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
    Picasso providePicasso(Application app) {
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(true)
                .cookieJar(new JavaNetCookieJar(CookieHandler.getDefault()))
                .build();
        // OkHttp3Downloader makes Picasso fetch images through the client above, so the redirect
        // and cookie settings apply to image requests too.
        return new Picasso.Builder(app).downloader(new com.jakewharton.picasso.OkHttp3Downloader(client)).build();
    }
}
