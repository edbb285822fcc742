// Backend stand-in: the endpoints of the home feed, articles, comments, favourites, shares and search (issue 14).
package com.lorravan.info.informationplatform.stubserver;

final class ArticleApi {

    private ArticleApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
