/*
 * Runs the dorrano store and StatisticsManager against DataProxyStandIn, a local data proxy server
 * with one port for data and one for logs. One such server is shared by the class. Before each
 * case the application is started from the app folder and pointed at that server, and it is closed
 * after the case. Cases cover a user with an item saved and loaded plus an indexed query, and the
 * store's connection pool recovering after a restart on the same port. They also cover sending
 * logs, resending after a restart, and failure when the host parameter is missing.
 */
package com.dorrano.framework.orm.dataproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.GeneratedValue;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.annotation.Index;
import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.persistence.ClassHelper;
import com.dorrano.framework.orm.persistence.PersistenceManager;
import com.dorrano.framework.orm.persistence.Query;
import com.dorrano.framework.orm.persistence.adapter.DorraNoStoreImpl;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.SessionFactory;
import com.dorrano.framework.util.statistics.StatisticsManager;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.user.AbstractUserProfile;
import com.dorrano.service.user.UserFactory;
import com.dorrano.stub.dataproxy.DataProxyStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.commons.pool.ObjectPool;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The store and the statistics log against the data proxy stand-in (stubs/), started here. */
public class DataProxyTest {

  @Entity
  public static class Player {
    @Id
    @GeneratedValue(strategy = "auto")
    public String uid;
    @Index
    public Integer level;
  }

  private static DataProxyStandIn standIn;

  @BeforeClass
  public static void startStandIn() throws Exception {
    // start(0, 0) leaves both ports to the system. getDBPort and getLogPort read them back, and
    // later restarts pass a saved port in the matching position.
    standIn = new DataProxyStandIn().start(0, 0);
  }

  @AfterClass
  public static void stopStandIn() {
    standIn.stop();
  }

  @Before
  public void start() throws Exception {
    DorraNoApplication app = DorraNoApplication.getInstance().setBasePath("app");
    app.start();
    // These are set after start. The cases depend on them being read when a session or a
    // StatisticsManager is created.
    app.setParameter("persistence.store", "dorrano");
    app.setParameter("data_proxy.host", "127.0.0.1");
    app.setParameter("data_proxy.port", String.valueOf(standIn.getDBPort()));
  }

  @After
  public void stop() {
    // Closing after each case lets the next one start from the app folder's parameters again,
    // which undoes a changed port or a removed host.
    DorraNoApplication.getInstance().close();
  }

  @Test
  public void userWithAnItemIsSavedAndLoadedAndAQueryUsesTheIndex() throws Exception {
    PersistenceSession session = SessionFactory.openSession();
    AbstractUserProfile user = (AbstractUserProfile) UserFactory.getInstance()
        .register(session, "test-" + UUID.randomUUID());
    user.addItem(new OwnedItem().setItemId("potion"));
    session.flush();

    AbstractUserProfile loaded = (AbstractUserProfile) UserFactory.getInstance()
        .get(SessionFactory.openSession(), user.getUid());
    assertEquals(user.getUid(), loaded.getUid());
    OwnedItem item = loaded.getOwnedItems().getItems().values().iterator().next();
    assertEquals("potion", item.getItemId());
    assertEquals(user.getUid(), item.getOwnerId());
    // kept in the stand-in's table, not elsewhere
    String table = ClassHelper.transClassNameToTableName(OwnedItem.class.getName());
    assertNotEquals("", standIn.getEntity(table, item.getUid(), ""));

    List<Player> players = new ArrayList<Player>();
    for (int level : new int[] {3, 0, 4, 1, 2}) {
      Player player = new Player();
      player.level = level;
      players.add(player);
    }
    PersistenceManager.getInstance().put(players);
    List<Integer> levels = new ArrayList<Integer>();
    // Levels 3, 0, 4, 1, 2 filtered to at least 1 and sorted descending give 4, 3, 2, 1.
    // setLimit(1, 2) skips one and takes two, giving 3 and 2.
    for (Object found : new Query(Player.class).setFilter("level", Query.Operator.GE, 1)
        .setOrder("level", Query.Order.DESC).setLimit(1, 2).exec()) {
      levels.add(((Player) found).level);
    }
    assertEquals(Arrays.asList(3, 2), levels);
    // All five players count, level 0 included.
    assertEquals(5, standIn.countEntities(
        ClassHelper.transClassNameToTableName(Player.class.getName()), "level", ""));
  }

  @Test
  public void theStoreWorksAgainWithItsPoolInOrderAfterTheDataProxyRestarts() throws Exception {
    // A server of its own keeps the shared one running, and its data port is reused for the
    // restart.
    DataProxyStandIn first = new DataProxyStandIn().start(0, 0);
    int port = first.getDBPort();
    DorraNoStoreImpl store = new DorraNoStoreImpl("127.0.0.1", port);
    List<String> none = new ArrayList<String>();
    // One successful put leaves a pooled connection open to the first server.
    store.putEntity(Player.class.getName(), "p1", "{}", "", none, none, none);
    first.stop();
    // a stopped data proxy still answers on an open connection until it drops it
    boolean lost = false;
    // Up to 100 tries, 10 ms apart, give the store about a second to turn the dropped connection
    // into an ORMException.
    for (int i = 0; i < 100 && !lost; i++) {
      try {
        store.getEntity(Player.class.getName(), "p1", "");
        Thread.sleep(10);
      } catch (ORMException e) {
        lost = true;
      }
    }
    assertTrue(lost);

    // The new server runs on the same data port but starts empty, so p1 is gone and getEntity
    // returns an empty string.
    DataProxyStandIn second = new DataProxyStandIn().start(port, 0);
    try {
      assertEquals("", store.getEntity(Player.class.getName(), "p1", ""));
      Field pool = DorraNoStoreImpl.class.getDeclaredField("objectPool");
      pool.setAccessible(true);
      // After recovery the pool holds one idle connection and none borrowed.
      assertEquals(0, ((ObjectPool) pool.get(store)).getNumActive());
      assertEquals(1, ((ObjectPool) pool.get(store)).getNumIdle());
    } finally {
      second.stop();
    }
  }

  @Test
  public void theFirstLogIsSent() throws Exception {
    // Points the data proxy port at the shared server's log port. StatisticsManager reads it when
    // constructed.
    DorraNoApplication.getInstance().setParameter("data_proxy.port",
        String.valueOf(standIn.getLogPort()));
    // The shared server keeps logs from earlier cases, so only the entry after this count is
    // checked.
    int before = standIn.getLogs().size();
    StatisticsManager statistics = new StatisticsManager();
    statistics.addLog("app-1", "sns-1", "login", new String[] {"day1"}, "ok");
    assertTrue(statistics.sendLog());

    List<String> logs = standIn.getLogs();
    assertEquals(before + 1, logs.size());
    JSONObject line = JSONObject.fromObject(logs.get(before));
    // The ids go under signedParams. The event, its day arguments and the result form one data
    // array under stats, with function count.
    assertEquals("app-1", line.getJSONObject("signedParams").getString("appid"));
    assertEquals("sns-1", line.getJSONObject("signedParams").getString("sns_id"));
    assertEquals(Arrays.asList("login", "day1", "ok"),
        new ArrayList<Object>(line.getJSONObject("stats").getJSONArray("data")));
    assertEquals("count", line.getJSONObject("stats").getString("function"));
  }

  @Test
  public void aLogIsSentAgainAfterTheDataProxyRestarts() throws Exception {
    DataProxyStandIn first = new DataProxyStandIn().start(0, 0);
    int port = first.getLogPort();
    DorraNoApplication.getInstance().setParameter("data_proxy.port", String.valueOf(port));
    StatisticsManager statistics = new StatisticsManager();
    statistics.addLog("app-1", "sns-1", "login", new String[] {"day1"}, "ok");
    assertTrue(statistics.sendLog());
    first.stop();
    // a stopped data proxy still answers on an open connection until it drops it
    boolean lost = false;
    for (int i = 0; i < 100 && !lost; i++) {
      // Each failed send sets lost, which ends the loop.
      lost = !statistics.sendLog();
      Thread.sleep(10);
    }
    assertTrue(lost);

    // Only the log port is fixed to the old one.
    DataProxyStandIn second = new DataProxyStandIn().start(0, port);
    try {
      assertTrue(statistics.sendLog());
      // The new server receives exactly the log sent after recovery.
      assertEquals(1, second.getLogs().size());
    } finally {
      second.stop();
    }
  }

  @Test
  public void aMissingHostFailsAtConstruction() {
    DorraNoApplication.getInstance().removeParameter("data_proxy.host");
    // Without a host, constructing StatisticsManager throws, and opening a session fails with
    // IllegalStateException.
    assertThrows(RuntimeException.class, StatisticsManager::new);
    assertThrows(IllegalStateException.class, SessionFactory::openSession);
  }
}
