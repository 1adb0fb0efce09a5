/*
 * Holds one server's address and port as mutable public strings, which callers join and compare as
 * "address:port".
 */
package com.drabefen.fastmeetingcloud.model.login;

/** 服务器地址与端口 */
public class ServerParam {
    public String serverAddress;
    public String serverPort;

    public ServerParam(String serverAddress, String serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }
}
