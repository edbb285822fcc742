// Backend stand-in: the endpoints of the mall, orders, addresses and coupons (issue 19).
package com.lorravan.info.informationplatform.stubserver;

final class MallApi {

    private MallApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
