// Backend stand-in: the endpoints of tags, topics, experts, a user's forum activity, projects, web pages (issue 15).
package com.lorravan.info.informationplatform.stubserver;

final class TopicApi {

    private TopicApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
