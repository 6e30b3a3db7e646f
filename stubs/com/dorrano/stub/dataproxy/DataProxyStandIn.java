/*
 * A stand-in for the DorraNo data proxy, this product's own server, which can't be had here.
 * One process serves, over Thrift (framed transport, binary protocol, as DorraNoConnPoolFactory
 * and StatisticsManager connect), the data proxy's DBService on one port and its LogService on
 * another; given the same port twice it serves both on that port, as the shipped settings expect
 * (DorraNoStoreImpl and StatisticsManager both reach data_proxy.host:data_proxy.port).
 * DBService keeps its tables and index tables in memory, per instance id, with the semantics of
 * MysqlStoreImpl: a table maps an entity's key to its JSON; an index table (table_attr) maps the
 * key to the attribute's value, and queries filter, order and limit (at most 100) over it.
 * LogService keeps each log line and prints it.
 *
 * Run: java -cp <classpath> com.dorrano.stub.dataproxy.DataProxyStandIn <db port> <log port>
 */
package com.dorrano.stub.dataproxy;

import com.dorrano.framework.orm.dataproxy.thrift.Condition;
import com.dorrano.framework.orm.dataproxy.thrift.DBService;
import com.dorrano.framework.orm.dataproxy.thrift.InvalidRequestException;
import com.dorrano.framework.orm.dataproxy.thrift.LogService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocolDecorator;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.layered.TFramedTransport;

public class DataProxyStandIn implements DBService.Iface, LogService.Iface {

  private static final List<String> NUMERIC = Arrays.asList("int", "integer", "long", "float", "double");

  /** a table or an index table: key -> value, in key order (as InnoDB keeps a primary key) */
  private static class Table extends TreeMap<String, String> {
    String type = "string";
  }

  /** instance id -> table name -> table */
  private final Map<String, Map<String, Table>> instances = new HashMap<String, Map<String, Table>>();

  private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());

  private final List<TServer> servers = new ArrayList<TServer>();

  private final List<Integer> ports = new ArrayList<Integer>();

  public static void main(String[] args) throws Exception {
    if (args.length != 2) {
      System.err.println("usage: DataProxyStandIn <db port> <log port>");
      System.exit(2);
    }
    DataProxyStandIn standIn = new DataProxyStandIn().start(Integer.parseInt(args[0]),
        Integer.parseInt(args[1]));
    System.out.println("DorraNo data proxy stand-in: DBService on 127.0.0.1:" + standIn.getDBPort()
        + ", LogService on 127.0.0.1:" + standIn.getLogPort());
    Thread.currentThread().join();
  }

  /** listens on 127.0.0.1 (port 0: a free port); the same port twice serves both services */
  public synchronized DataProxyStandIn start(int dbPort, int logPort) throws TTransportException {
    TProcessor db = new DBService.Processor<DataProxyStandIn>(this);
    TProcessor log = new LogService.Processor<DataProxyStandIn>(this);
    if (dbPort == logPort && dbPort != 0) {
      serve(dbPort, (in, out) -> {
        // both services on one port: the method name tells which one is called
        final TMessage message = in.readMessageBegin();
        (message.name.equals("log") ? log : db).process(new TProtocolDecorator(in) {
          public TMessage readMessageBegin() {
            return message;
          }
        }, out);
      });
      ports.add(dbPort);
    } else {
      serve(dbPort, db);
      serve(logPort, log);
    }
    return this;
  }

  private void serve(int port, TProcessor processor) throws TTransportException {
    TServerSocket socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(processor)
        .transportFactory(new TFramedTransport.Factory())
        .protocolFactory(new TBinaryProtocol.Factory()));
    Thread thread = new Thread(server::serve, "data-proxy-stand-in-" + port);
    thread.setDaemon(true);
    thread.start();
    servers.add(server);
    ports.add(socket.getServerSocket().getLocalPort());
  }

  public int getDBPort() {
    return ports.get(0);
  }

  public int getLogPort() {
    return ports.get(1);
  }

  public synchronized void stop() {
    for (TServer server : servers) {
      server.stop();
    }
  }

  /** the log lines received, in order */
  public List<String> getLogs() {
    synchronized (logs) {
      return new ArrayList<String>(logs);
    }
  }

  // LogService

  public void log(String log) {
    logs.add(log);
    System.out.println("LogService.log " + log);
  }

  // DBService

  private Table table(String instanceID, String name, boolean create) {
    Map<String, Table> tables = instances.get(instanceID);
    if (tables == null && create) {
      instances.put(instanceID, tables = new HashMap<String, Table>());
    }
    Table table = tables == null ? null : tables.get(name);
    if (table == null && create) {
      tables.put(name, table = new Table());
    }
    return table;
  }

  public synchronized void putEntity(String className, String key, String value, String instanceID,
      List<String> indexAttr, List<String> indexValue, List<String> indexType) {
    table(instanceID, className, true).put(key, value);
    if (indexAttr.size() > 0 && indexAttr.size() == indexValue.size()
        && indexValue.size() == indexType.size()) {
      for (int i = 0; i < indexAttr.size(); i++) {
        Table index = table(instanceID, className + "_" + indexAttr.get(i), true);
        index.type = indexType.get(i);
        index.put(key, indexValue.get(i));
      }
    }
  }

  public synchronized void putEntityList(String className, List<String> keyList,
      List<String> valueList, String instanceID, List<String> indexAttr,
      List<List<String>> indexValueList, List<String> indexType) throws InvalidRequestException {
    if (keyList.size() != valueList.size()
        || (!indexAttr.isEmpty() && indexValueList.size() != keyList.size())) {
      throw new InvalidRequestException("The arguments size don't match each other.");
    }
    for (int i = 0; i < keyList.size(); i++) {
      putEntity(className, keyList.get(i), valueList.get(i), instanceID, indexAttr,
          indexAttr.isEmpty() ? new ArrayList<String>() : indexValueList.get(i), indexType);
    }
  }

  public synchronized void putMultiEntityList(List<String> classNameList, List<String> keyList,
      List<String> valueList, String instanceID, List<List<String>> indexAttrList,
      List<List<String>> indexValueList, List<List<String>> indexTypeList)
      throws InvalidRequestException {
    int count = classNameList.size();
    if (keyList.size() != count || valueList.size() != count || indexAttrList.size() != count
        || indexValueList.size() != count || indexTypeList.size() != count) {
      throw new InvalidRequestException("The arguments size don't match each other.");
    }
    for (int i = 0; i < count; i++) {
      putEntity(classNameList.get(i), keyList.get(i), valueList.get(i), instanceID,
          indexAttrList.get(i), indexValueList.get(i), indexTypeList.get(i));
    }
  }

  /** "" when there is no such entity (a Thrift string result can't be null) */
  public synchronized String getEntity(String className, String key, String instanceID) {
    Table table = table(instanceID, className, false);
    String value = table == null ? null : table.get(key);
    return value == null ? "" : value;
  }

  public synchronized Map<String, String> getEntityList(String className, List<String> keyList,
      String instanceID) {
    Map<String, String> results = new HashMap<String, String>();
    Table table = table(instanceID, className, false);
    for (String key : keyList) {
      if (table != null && table.containsKey(key)) {
        results.put(key, table.get(key));
      }
    }
    return results;
  }

  public synchronized List<String> queryEntityList(String className, Condition condition,
      String instanceID) throws InvalidRequestException {
    String filterAttr = trim(condition.getFilterAttr());
    String indexAttr = filterAttr.length() == 0 ? trim(condition.getOrderAttr()) : filterAttr;
    Table index = table(instanceID, className + "_" + indexAttr, false);
    Table table = table(instanceID, className, false);
    List<String> results = new ArrayList<String>();
    if (index == null || table == null) {
      return results;
    }
    boolean numeric = NUMERIC.contains(index.type.toLowerCase())
        || NUMERIC.contains(trim(condition.getFilterType()).toLowerCase());

    List<Map.Entry<String, String>> rows = new ArrayList<Map.Entry<String, String>>();
    String operator = trim(condition.getFilterOperator());
    for (Map.Entry<String, String> row : index.entrySet()) {
      if (filterAttr.length() == 0) {
        rows.add(row);
        continue;
      }
      int c = compare(row.getValue(), condition.getFilterValue(), numeric);
      boolean match;
      if (operator.equals("=") || operator.equals("<=>")) match = c == 0;
      else if (operator.equals("!=") || operator.equals("<>")) match = c != 0;
      else if (operator.equals("<")) match = c < 0;
      else if (operator.equals(">")) match = c > 0;
      else if (operator.equals("<=")) match = c <= 0;
      else if (operator.equals(">=")) match = c >= 0;
      else throw new InvalidRequestException("Unsupported filter operator: " + operator);
      if (match) {
        rows.add(row);
      }
    }

    String orderDir = trim(condition.getOrderDir());
    if (orderDir.equals("+") || orderDir.equals("-")) {
      final int sign = orderDir.equals("+") ? 1 : -1;
      rows.sort((a, b) -> sign * compare(a.getValue(), b.getValue(), numeric));
    }
    long end = condition.getLimitOffset() + Math.min(condition.getLimitRange(), 100);
    for (long i = condition.getLimitOffset(); i < end && i < rows.size(); i++) {
      String value = table.get(rows.get((int) i).getKey());
      if (value != null) {
        results.add(value);
      }
    }
    return results;
  }

  public synchronized void delEntity(String className, String key, List<String> indexAttr,
      String instanceID) {
    Table table = table(instanceID, className, false);
    if (table != null) {
      table.remove(key);
    }
    for (String attr : indexAttr) {
      Table index = table(instanceID, className + "_" + attr, false);
      if (index != null) {
        index.remove(key);
      }
    }
  }

  public synchronized void delEntityList(String className, List<String> keyList,
      List<String> indexAttr, String instanceID) {
    for (String key : keyList) {
      delEntity(className, key, indexAttr, instanceID);
    }
  }

  /** one node: nothing to rebalance */
  public void spdtSwitchRebalance(boolean rebalance, String deadNode, String instanceID) {
  }

  public synchronized long countEntities(String className, String indexAttrName,
      String instanceID) {
    Table index = table(instanceID, className + "_" + indexAttrName, false);
    return index == null ? 0 : index.size();
  }

  private static String trim(String s) {
    return s == null ? "" : s.trim();
  }

  /** compares as numbers for a numeric index (a value that is not a number sorts as text) */
  private static int compare(String a, String b, boolean numeric) {
    if (numeric) {
      try {
        return Double.compare(Double.parseDouble(trim(a)), Double.parseDouble(trim(b)));
      } catch (NumberFormatException e) {
        // falls through to text
      }
    }
    return trim(a).compareTo(trim(b));
  }
}
