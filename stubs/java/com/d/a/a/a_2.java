// Stand-in for com.d.a.a.a_2 (the web socket client of a vendor library built on AndroidAsync,
// not on Maven Central): an AsyncHttpClient, which is all the bettercast code uses of it.
package com.d.a.a;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.AsyncHttpClient;

public class a_2 extends AsyncHttpClient {

    public a_2(AsyncServer server) {
        super(server);
    }
}
