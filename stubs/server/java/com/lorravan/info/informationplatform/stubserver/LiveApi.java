// Backend stand-in: the endpoints of lives, live chat sign-in, the anchor's lives and radio (issue 17).
package com.lorravan.info.informationplatform.stubserver;

final class LiveApi {

    private LiveApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
