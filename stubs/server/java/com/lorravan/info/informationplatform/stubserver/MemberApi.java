// Backend stand-in: the endpoints of membership, points, sign-in, wallet, withdrawal, bank cards and invitations (issue 20).
package com.lorravan.info.informationplatform.stubserver;

final class MemberApi {

    private MemberApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
