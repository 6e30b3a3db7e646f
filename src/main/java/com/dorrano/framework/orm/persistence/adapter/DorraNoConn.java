/*
 * Pairs a Thrift transport with the DBService client built on it, so a pool hands out and
 * reconnects both together.
 */
package com.dorrano.framework.orm.persistence.adapter;

import com.dorrano.framework.orm.dataproxy.thrift.DBService;

import org.apache.thrift.transport.TTransport;

public class DorraNoConn {
    public TTransport transport;
    public DBService.Client client;

    public DorraNoConn(TTransport transport, DBService.Client client) {
        this.transport = transport;
        this.client = client;
    }
}
