// Stand-in for com.google.android.gms.common.api.Api (Google Play services, not served for the
// support library): the type of the API keys handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
