// Backend stand-in: the endpoints of events, tickets, participants, shows, apps and service records (issue 21).
package com.lorravan.info.informationplatform.stubserver;

final class EventApi {

    private EventApi() {
    }

    static void install(BackendServer server, BackendState state) {
    }
}
