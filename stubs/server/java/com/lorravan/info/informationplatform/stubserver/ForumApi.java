// Backend stand-in: the endpoints of the forum: posts, replies, likes (issue 16).
package com.lorravan.info.informationplatform.stubserver;

final class ForumApi {

    private ForumApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
