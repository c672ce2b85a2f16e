// Stand-in for com.d.a.a.b_2 (the factory of the same vendor library, not on Maven Central): only
// the member the app calls. It builds a client on AndroidAsync's default server whose secure web
// sockets trust the stick certificates that the app ships (the BKS store res/raw/oro_keystore,
// the one the bettercast code trusts for the stick's HTTPS).
package com.d.a.a;

import android.content.Context;
import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.AsyncHttpClientMiddleware;
import com.koushikdutta.async.http.AsyncSSLEngineConfigurator;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

public final class b_2 {

    private b_2() {
    }

    public static a_2 a(Context context) {
        a_2 client = new a_2(AsyncServer.getDefault());
        // AndroidAsync's default SNI configurator sets Android's SSLEngine fields by reflection,
        // which a JVM host refuses (and the exception ends AndroidAsync's server thread): the
        // engine is made for the peer's host and port instead.
        client.getSSLSocketMiddleware().clearEngineConfigurators();
        client.getSSLSocketMiddleware().addEngineConfigurator(new AsyncSSLEngineConfigurator() {
            @Override
            public SSLEngine createEngine(SSLContext sslContext, String host, int port) {
                return sslContext.createSSLEngine(host, port);
            }

            @Override
            public void configureEngine(SSLEngine engine, AsyncHttpClientMiddleware.GetSocketData data, String host, int port) {
            }
        });
        int store = context.getResources().getIdentifier("oro_keystore", "raw", context.getPackageName());
        if (store != 0) {
            try (InputStream in = context.getResources().openRawResource(store)) {
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(in, null);
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keyStore);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(null, factory.getTrustManagers(), null);
                client.getSSLSocketMiddleware().setSSLContext(tls);
                client.getSSLSocketMiddleware().setTrustManagers(factory.getTrustManagers());
            } catch (Exception e) {
                Log.w("b_2", "stick trust store not loaded; default trust", e);
            }
        }
        return client;
    }
}
