/*
 * Runs the persistence layer against the MariaDB configured in the app folder, which
 * DorraNoApplication starts once for the class and closes after it. Cases cover saving and
 * removing through the entity and through PersistenceManager, and cascaded saving of a user's
 * items with lazy loading through a cglib proxy. They also cover references whose keys contain a
 * colon, saving a loaded proxy held by value, indexed queries, index counts, cache expiry and
 * error cases. The nested entity classes give shapes that the framework's own entities lack.
 */
package com.dorrano.framework.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dorrano.framework.cache.CacheObject;
import com.dorrano.framework.cache.PersistenceCacheAccess;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Fetch;
import com.dorrano.framework.orm.annotation.GeneratedValue;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.annotation.Index;
import com.dorrano.framework.orm.annotation.Save;
import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.persistence.PersistenceManager;
import com.dorrano.framework.orm.persistence.Query;
import com.dorrano.framework.orm.persistence.adapter.MysqlStoreImpl;
import com.dorrano.framework.orm.session.PersistenceSession;
import com.dorrano.framework.orm.session.SessionFactory;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.item.OwnedItemCollection;
import com.dorrano.service.user.AbstractUserProfile;
import com.dorrano.service.user.UserFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.sf.cglib.proxy.Factory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Entities kept in the MariaDB the ini names (scripts/services.sh sets it up). */
public class MysqlPersistenceTest {

  /** the test's own entity with an index (the framework's entities have none) */
  @Entity
  public static class Score {
    /**
     * With auto generation, put fills uid, and the tests read it back to load the entity.
     */
    @Id
    @GeneratedValue(strategy = "auto")
    public String uid;
    /**
     * Queries filter and order on this indexed field, and countEntities counts its index table.
     */
    @Index
    public Integer points;
  }

  /** never stored */
  @Entity
  public static class Unstored {
    @Id
    public String uid;
    @Index
    public Integer points;
  }

  @Entity
  public static class NoId {
    public String name = "x";
  }

  @Entity
  public static class Tag {
    /**
     * The key is taken as given, not generated, so a colon in it reaches reference storage
     * unchanged.
     */
    @Id
    public String name;
  }

  /** refers to tags; its lazy field makes a loaded one a proxy */
  @Entity
  public static class Board {
    @Id
    @GeneratedValue(strategy = "auto")
    public String uid;
    @Save(type = "reference")
    public List<Tag> tags;
    /**
     * top is a lazily fetched reference, so a loaded Board comes back as a proxy, while tags is a
     * plain reference list.
     */
    @Save(type = "reference")
    @Fetch(type = "lazy")
    public Tag top;

    /**
     * Reading top through a method gives the proxy the chance to load it, which direct field
     * access on a proxy does not.
     */
    public Tag getTop() {
      return top;
    }
  }

  @Entity
  public static class Shelf {
    @Id
    @GeneratedValue(strategy = "auto")
    public String uid;
    /**
     * The board is stored by value inside the shelf, yet it loads as a proxy because Board has a
     * lazy field.
     */
    @Save(type = "value")
    public Board board;
  }

  private static PersistenceManager pm = PersistenceManager.getInstance();

  @BeforeClass
  public static void start() throws Exception {
    // The app folder holds the configuration, including the database, that the framework reads on
    // start.
    DorraNoApplication.getInstance().setBasePath("app").start();
  }

  @AfterClass
  public static void stop() {
    DorraNoApplication.getInstance().close();
  }

  @Test
  public void activeRecordAndManagerKeepAnEntityWithAGeneratedKey() throws Exception {
    OwnedItem item = new OwnedItem().setItemId("sword");
    // save on the entity and put on the manager both assign the generated uid. After remove, get
    // returns null rather than throwing.
    item.save();
    assertNotNull(item.getUid());
    assertEquals("sword", pm.get(item.getUid(), OwnedItem.class).getItemId());
    item.remove();
    assertNull(pm.get(item.getUid(), OwnedItem.class));

    OwnedItem other = new OwnedItem().setItemId("shield");
    pm.put(other);
    assertEquals("shield", pm.get(other.getUid(), OwnedItem.class).getItemId());
    pm.remove(other);
    assertNull(pm.get(other.getUid(), OwnedItem.class));
  }

  @Test
  public void userItemsAreSavedByCascadeAndLoadedLazily() throws Exception {
    PersistenceSession session = SessionFactory.openSession();
    AbstractUserProfile user = (AbstractUserProfile) UserFactory.getInstance()
        .register(session, "test-" + UUID.randomUUID());
    user.addItem(new OwnedItem().setItemId("potion"));
    // Before the flush, the session hands back the very instance it registered.
    assertSame(user, session.get(user.getUid(), AbstractUserProfile.class));
    session.flush();

    // A second session forces a load from the store instead of reusing the first session's
    // instance.
    AbstractUserProfile loaded = (AbstractUserProfile) UserFactory.getInstance()
        .get(SessionFactory.openSession(), user.getUid());
    assertTrue(loaded instanceof Factory);
    // Reflection shows the item collection is still null on the loaded proxy until getOwnedItems
    // runs, which proves the load is lazy.
    Field ownedItems = AbstractUserProfile.class.getDeclaredField("ownedItems");
    ownedItems.setAccessible(true);
    assertNull(ownedItems.get(loaded));
    OwnedItemCollection<OwnedItem> items = loaded.getOwnedItems();
    assertNotNull(ownedItems.get(loaded));
    assertEquals(1, items.getItems().size());
    OwnedItem item = items.getItems().values().iterator().next();
    assertEquals("potion", item.getItemId());
    // The owner id links the cascaded item back to its user.
    assertEquals(user.getUid(), item.getOwnerId());
  }

  @Test
  public void referencesKeepAKeyWithAColon() throws Exception {
    Tag tag = new Tag();
    // The random suffix keeps repeated runs from meeting a tag stored earlier under the same key.
    tag.name = "season:" + UUID.randomUUID();
    Board board = new Board();
    board.tags = Arrays.asList(tag);
    board.top = tag;
    // The tag is stored first so the board's references point at a stored entity.
    pm.put(tag);
    pm.put(board);
    Board loaded = pm.get(board.uid, Board.class);
    assertEquals(tag.name, loaded.tags.get(0).name);
    assertEquals(tag.name, loaded.getTop().name);
  }

  @Test
  public void aLoadedProxySavedByValueIsSavedAgain() throws Exception {
    Shelf shelf = new Shelf();
    shelf.board = new Board();
    pm.put(shelf);
    Shelf loaded = pm.get(shelf.uid, Shelf.class);
    // The board loads as a cglib proxy. Putting the loaded shelf has to save the board's data
    // again so the next load still finds a Board.
    assertTrue(loaded.board instanceof Factory);
    pm.put(loaded);
    assertTrue(pm.get(shelf.uid, Shelf.class).board instanceof Board);
  }

  @Test
  public void queryFiltersOrdersAndLimitsOverAnIndex() throws Exception {
    // The random base keeps these rows apart from those of earlier runs. The largest base,
    // 1000999999, plus 4 still fits in an int. For example, base 5000000 gives points 5000003,
    // 5000000, 5000004, 5000001 and 5000002, put out of order, and the query must return 5000000,
    // 5000001 and 5000002.
    int base = 1000000 + new Random().nextInt(1000000000);
    List<Score> scores = new ArrayList<Score>();
    for (int i : new int[] {3, 0, 4, 1, 2}) {
      Score score = new Score();
      score.points = base + i;
      scores.add(score);
    }
    pm.put(scores);
    try {
      List<?> found = new Query(Score.class).setFilter("points", Query.Operator.GE, base)
          .setOrder("points", Query.Order.ASC).setLimit(0, 3).exec();
      assertEquals(3, found.size());
      for (int i = 0; i < 3; i++) {
        assertEquals(base + i, ((Score) found.get(i)).points.intValue());
      }
    } finally {
      // Removing in finally keeps a failing run from leaving scores behind.
      for (Score score : scores) {
        pm.remove(score);
      }
    }
  }

  @Test
  public void countEntitiesCountsTheIndexTable() throws Exception {
    // A separate store connects on the local MySQL port and reads the same index table the manager
    // writes to.
    MysqlStoreImpl store = new MysqlStoreImpl("127.0.0.1", "3306", "dorrano", "dorrano", "dorrano");
    Score score = new Score();
    score.points = 7;
    pm.put(score);
    // The count includes the score just put, so removing it must lower the count by exactly one,
    // for example from 12 to 11. Comparing the two counts keeps rows from other runs out of the
    // check.
    long count = store.countEntities(Score.class.getName(), "points", "dorrano");
    pm.remove(score);
    assertEquals(count - 1, store.countEntities(Score.class.getName(), "points", "dorrano"));
  }

  @Test
  public void cacheObjectsExpireAfterTheirTimeToLive() throws Exception {
    PersistenceCacheAccess cache = PersistenceCacheAccess.getInstance();
    String key = "test-" + UUID.randomUUID();
    // Without a time to live, the entry stays until it is removed.
    cache.put(key, "kept");
    assertEquals("kept", cache.get(key));
    cache.remove(key);
    assertNull(cache.get(key));

    // The time to live is 2 seconds, so after the 2100 ms sleep the entry is gone both through the
    // cache and as a CacheObject in the store.
    cache.put(key, "brief", 2L);
    assertEquals("brief", cache.get(key));
    Thread.sleep(2100);
    assertNull(cache.get(key));
    assertNull(pm.get(key, CacheObject.class));
  }

  @Test
  public void errorPaths() throws Exception {
    assertNull(pm.get("missing-" + UUID.randomUUID(), OwnedItem.class));
    // A query on a type never stored returns an empty list, not an error.
    assertTrue(new Query(Unstored.class).setFilter("points", Query.Operator.GT, 0).exec().isEmpty());
    assertThrows(ORMException.class, () -> pm.put(new NoId()));
  }
}
