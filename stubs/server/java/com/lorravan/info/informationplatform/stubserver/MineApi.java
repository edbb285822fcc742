// Backend stand-in: the endpoints of the mine tab, profile, settings, messages, favourites and the small pages (issue 22).
package com.lorravan.info.informationplatform.stubserver;

final class MineApi {

    private MineApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
