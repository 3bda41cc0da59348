/*
 * Stand-in for the licence servers (host auth.example): the location SDK's key check
 * (com.qualelin.map.location.common.AuthManager2, POST http://auth.example/locsdk/auth with a JSON body
 * {"key","pkg","sdk","ver","desc"}) and any other licence check that asks this host. Not the real server.
 * It ALWAYS refuses: {"status":"1","info":"key鉴权失败"}. It never grants a licence.
 */
package com.qualelin.stub;

public class LicenceService {

    public static void register(StubServer s, Backend b) {
        s.route("auth.example", null, req -> StubServer.Reply.json("{\"status\":\"1\",\"info\":\"key鉴权失败\"}"));
    }
}
