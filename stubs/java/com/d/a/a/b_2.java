// Stand-in for com.d.a.a.b_2 (the factory of the same vendor library, not on Maven Central): only
// the member the app calls. It builds a plain client on AndroidAsync's default server.
package com.d.a.a;

import android.content.Context;

import com.koushikdutta.async.AsyncServer;

public final class b_2 {

    private b_2() {
    }

    public static a_2 a(Context context) {
        return new a_2(AsyncServer.getDefault());
    }
}
