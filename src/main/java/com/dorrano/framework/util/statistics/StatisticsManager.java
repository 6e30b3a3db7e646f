/*
 * Collects log data in a LogContainer and sends it to a data proxy through a Thrift LogService
 * client, using a framed socket transport with the binary protocol. The constructor only reads the
 * configuration: data_proxy.host is required and data_proxy.port is optional. The connection is
 * opened lazily on the first sendLog call. When a send fails, the transport is closed and
 * thriftInitialized is cleared, so the next sendLog builds a fresh socket and client. addLog
 * writes into the same container that sendLog later sends.
 */
package com.dorrano.framework.util.statistics;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.dataproxy.thrift.LogService;

import org.apache.log4j.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class StatisticsManager {

  private static Logger logger = Logger.getLogger(StatisticsManager.class);

  private LogContainer log;

  private LogService.Client client;

  /**
   * False until initDataProxyConnect has opened the transport, and reset to false after a failed
   * send; sendLog reconnects whenever it finds this false.
   */
  private boolean thriftInitialized = false;

  private String host;

  /**
   * Default used when data_proxy.port is absent from the application parameters.
   */
  private int port = 9091;

  /**
   * Throws RuntimeException when data_proxy.host is not configured; no network connection is
   * attempted here.
   */
  public StatisticsManager() throws RuntimeException {
    log = new LogContainer();
    initDataProxyConfig();
  }

  public void addLog(String publishUID, String userID, String type, String[] level,
                     String content) {

    log.setPublishID(publishUID);
    log.setUID(userID);
    // Each call overwrites the publish ID and user ID on the shared container before passing type,
    // level and content to count.
    log.count(type, level, content);
  }

  /**
   * Failures are logged and reported as false, never thrown: a connect failure returns before any
   * send, and a failed Thrift call tears down the connection.
   */
  public boolean sendLog() {
    if (!thriftInitialized) {
      try {
        initDataProxyConnect();
      } catch (RuntimeException | TTransportException e) {
        logger.error(e.getMessage());
        return false;
      }
    }

    try {
      client.log(log.getLog());
      return true;
    } catch (TException e) {
      logger.error("send log error: " + e.getMessage());
      // The client's output protocol wraps the framed transport built in initDataProxyConnect, so
      // this closes the socket that the next reconnect replaces.
      client.getOutputProtocol().getTransport().close();
      thriftInitialized = false;
    }

    return false;
  }


  private void initDataProxyConfig() throws RuntimeException {
    DorraNoApplication app = DorraNoApplication.getInstance();
    if (!app.hasParameter("data_proxy.host")) {
      logger.error("missing dataproxy host configuration");
      throw new RuntimeException("missing dataproxy host configuration");
    } else {
      host = (String) app.getParameter("data_proxy.host");
    }

    if (app.hasParameter("data_proxy.port")) {
      // A non-numeric port makes parseInt throw NumberFormatException out of the constructor.
      port = Integer.parseInt((String) app.getParameter("data_proxy.port"));
    }
  }

  private void initDataProxyConnect() throws RuntimeException, TTransportException {
    TTransport transport = getTTransport(host, port);
    this.client = getLogServiceClient(transport);

    // openTransport logs and swallows the TTransportException, so the failure surfaces here as a
    // RuntimeException, which sendLog catches.
    if (!openTransport(transport)) {
      throw new RuntimeException("init dataproxy connection error");
    }

    thriftInitialized = true;
  }

  private boolean openTransport(TTransport transport) {

    try {
      transport.open();
      return true;
    } catch (TTransportException e) {
      logger.error("open transport error: " + e.getMessage());
    }

    return false;
  }

  private TTransport getTTransport(String host, int port) throws TTransportException {
    TTransport transport;
    transport = new TSocket(host, port);
    // Framing length-prefixes each message, so the data proxy must also use a framed transport.
    transport = new TFramedTransport(transport);
    return transport;
  }

  private LogService.Client getLogServiceClient(TTransport transport) {
    TProtocol protocol = new TBinaryProtocol(transport);
    LogService.Client client = new LogService.Client(protocol);
    return client;
  }
}
