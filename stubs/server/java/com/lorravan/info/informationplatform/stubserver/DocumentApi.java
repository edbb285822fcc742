// Backend stand-in: the endpoints of documents, courses, VIP videos and the member zone (issue 18).
package com.lorravan.info.informationplatform.stubserver;

final class DocumentApi {

    private DocumentApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
