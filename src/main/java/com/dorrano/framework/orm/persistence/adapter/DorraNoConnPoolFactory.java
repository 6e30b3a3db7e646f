/*
 * Creates, checks and repairs pooled DorraNoConn objects for a commons-pool object pool. Each
 * object holds a framed, binary-protocol Thrift connection to the host and port given at
 * construction. The pool calls makeObject to open a connection, activateObject before lending it
 * out, validateObject to test it and destroyObject to close it.
 */
package com.dorrano.framework.orm.persistence.adapter;

import com.dorrano.framework.orm.dataproxy.thrift.DBService;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

public class DorraNoConnPoolFactory implements PoolableObjectFactory {
    String dpDName;
    int dpPort;

    public DorraNoConnPoolFactory(String dpDName, int dpPort) {
        this.dpDName = dpDName;
        this.dpPort = dpPort;
    }

    @Override
    public void activateObject(Object obj) throws Exception {
        DorraNoConn conn = (DorraNoConn) obj;
        // A closed transport is replaced by a newly opened one inside the same wrapper, so the
        // pool keeps tracking the same object instance. If opening fails, the exception reaches
        // the borrower.
        if (!conn.transport.isOpen()) {
            // reconnect the pooled object in place
            DorraNoConn fresh = (DorraNoConn) makeObject();
            conn.transport = fresh.transport;
            conn.client = fresh.client;
        }
    }

    @Override
    public void destroyObject(Object obj) throws Exception {
        ((DorraNoConn) obj).transport.close();
    }

    @Override
    public Object makeObject() throws Exception {
        TSocket socket = new TSocket(dpDName, dpPort);
        TTransport transport = new TFramedTransport(socket);
        TProtocol protocol = new TBinaryProtocol(transport);
        DBService.Client client = new DBService.Client(protocol);
        // The socket connects here, so makeObject throws when the host is unreachable.
        transport.open();
        DorraNoConn conn = new DorraNoConn(transport, client);
        return conn;
    }

    @Override
    public void passivateObject(Object obj) throws Exception {
    }

    @Override
    public boolean validateObject(Object obj) {
        // Validity means only that the transport is still open. No call is made to the server.
        if (((DorraNoConn) obj).transport.isOpen())
            return true;
        return false;
    }

}
